/*
 * Shows the keyboard theme list and saves the picked theme as a 0-based index string under
 * PREF_KEYBOARD_LAYOUT in the default shared preferences. onCreate reads the saved index into
 * currentTheme and passes it to ThemeListAdapter. The adapter calls back into
 * listViewClickListener, which saves the index, returns RESULT_OK and finishes. Back navigation
 * first asks WAMS for the OtherBack interstitial and finishes at once only when none is shown;
 * otherwise onInterstitialClose finishes. onResume closes the screen whenever this app's input
 * method is not the system default.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.SharedPreferencesCompat;
import com.evbetor.keyboard.template.adapters.ThemeListAdapter;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;

import java.util.List;

public class ThemeSelectionActivity
        extends WAMSActivity implements View.OnClickListener, ThemeListAdapter.ItemClickListener {

    /**
     * The value is a 0-based theme index saved as a string, e.g. "2" for the theme drawn from
     * keyboard3.
     */
    public static final String PREF_KEYBOARD_LAYOUT = "pref_keyboard_layout";
    RecyclerView themeRecycler;
    ThemeListAdapter themeAdapter;
    SharedPreferences.Editor prefsEdit;
    ImageView backButton;
    RelativeLayout BannerLayout;
    /**
     * Static, so it is shared across instances and overwritten by each onCreate.
     */
    public static int currentTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_selection);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to "0"; a non-numeric saved string makes Integer.valueOf throw
        // NumberFormatException.
        currentTheme = Integer.valueOf(prefs.getString(PREF_KEYBOARD_LAYOUT, "0"));
        Log.v("THEME_TEST", "current theme = " + currentTheme);

        BannerLayout = findViewById(R.id.adsdkContent);

        backButton = findViewById(R.id.main_settings_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When showInterstitial returns true, closing is left to onInterstitialClose.
                if (!WAMS.getInstance().showInterstitial(ThemeSelectionActivity.this, 
                        getString(R.string.OtherBack), ThemeSelectionActivity.this)) {
                    finish();
                }
            }
        });

        prefsEdit = prefs.edit();

        themeRecycler = findViewById(R.id.theme_list_recycler);
        themeAdapter = new ThemeListAdapter(this, this, currentTheme);

        themeRecycler.setAdapter(themeAdapter);
        themeRecycler.setHasFixedSize(true);
        themeRecycler.setItemAnimator(new DefaultItemAnimator());
        themeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter stores this index plus one, so the saved theme's checkbox is ticked on first
        // bind.
        themeAdapter.setSelectedTheme(currentTheme);

    }

    @Override
    public void onClick(View view) {
        // Only a default branch exists, so every view id takes the save-and-return path below.
        switch (view.getId()) {

            default:
                break;
        }

        // Saves the index loaded in onCreate unless a row was picked since.
        prefsEdit.putString(PREF_KEYBOARD_LAYOUT, String.valueOf(currentTheme));
        SharedPreferencesCompat.apply(prefsEdit);

        Intent backIntent = new Intent(this, MainSettingsActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, backIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!WAMS.getInstance().showInterstitial(this, getString(R.string.OtherBack), this))
            finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked whenever the screen returns to the front, so it stays open only while this
        // app's keyboard is the default.
        if (!isEnabled()) {
            finish();
        }
    }

    /**
     * True only when the enabled input method whose id equals the secure DEFAULT_INPUT_METHOD
     * setting belongs to this package; an empty list or no match gives false.
     */
    public boolean isEnabled() {
        boolean enabled = false;
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties =
                imm.getEnabledInputMethodList();

        final int N = mInputMethodProperties.size();

        for (int i = 0; i < N; i++) {
            InputMethodInfo imi = mInputMethodProperties.get(i);
            if (imi
                    .getId()
                    .equals(Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.DEFAULT_INPUT_METHOD))) {
                if (imi.getPackageName().equals(getPackageName())) {
                    enabled = true;
                } else {
                    enabled = false;
                }
            }
        }

        return enabled;
    }

    @Override
    public void onWAMSBannerReady(String placement) {
        // The placement argument is ignored; the banner is always requested for the Banner
        // placement.
        View banner = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
        if (banner != null) {
            BannerLayout.removeAllViews();
            BannerLayout.addView(banner);
        }
    }

    @Override
    public void onInterstitialClose(String placement) {
        // Any other placement leaves the screen open.
        if (placement.equalsIgnoreCase(getString(R.string.OtherBack))) {
            finish();
        }
    }

    @Override
    public void listViewClickListener(View v, int pos) {
        // pos arrives 0-based with the ad offset already removed.
        themeAdapter.setSelectedTheme(pos);
        currentTheme = pos;

        prefsEdit.putString(PREF_KEYBOARD_LAYOUT, String.valueOf(currentTheme));
        SharedPreferencesCompat.apply(prefsEdit);

        Intent backIntent = new Intent(this, MainSettingsActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, backIntent);
        finish();
    }

    @Override
    public void onAppStartReady(boolean ready) {
        if (ready) {
            WAMS.getInstance().showInterstitialAtStart(this, this);
        }
    }

}
