/*
 * Drives ThemeSelectionActivity under Robolectric through its theme previews, the theme it stores
 * and hands back, its back and resume handling, and its response to ads that the WAMS singleton
 * marks ready. Tests create the activity with build() and read its list only through list(). The
 * default preferences, the default-keyboard setting and the image loader singleton are shared with
 * the activity, so each test sets them up or tears them down itself.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetor.keyboard.template.AppStart;
import com.evbetor.keyboard.template.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wamslib.WAMS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static com.evbetor.keyboard.template.activities.ThemeSelectionActivity.PREF_KEYBOARD_LAYOUT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives decoded bitmaps real pixels, which the preview colour check reads with
 * getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeSelectionActivityTest {

    // The colours of keyboard1..keyboard6
    static final int[] COLOURS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};

    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Needed before every test because the activity closes itself on resume when another package's
     * keyboard is the default, as the last test shows.
     */
    @Before
    public void makeThisKeyboardDefault() {
        AppStart.setDefaultKeyboard(app, app.getPackageName());
    }

    /**
     * The loader is a process-wide singleton, so destroying it lets the next test's activity
     * initialise it afresh; the guard covers tests that never initialised it.
     */
    @After
    public void stopImageLoader() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /**
     * setup() takes the activity through create, start and resume; the controller is returned so a
     * test can pause and resume it later.
     */
    ActivityController<ThemeSelectionActivity> build() {
        return Robolectric.buildActivity(ThemeSelectionActivity.class, new Intent(app, ThemeSelectionActivity.class)).setup();
    }

    /**
     * Idling first runs posted adapter updates and layout, so the children read afterwards match
     * the latest data.
     */
    static ViewGroup list(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.theme_list_recycler);
    }

    static boolean checked(View row) {
        return ((CheckBox) row.findViewById(R.id.row_checkbox)).isChecked();
    }

    /**
     * Example: a stored "4" must also be 4 in the static current theme, and the OK result must
     * carry an intent aimed at MainSettingsActivity.
     */
    void assertClosedWithThemeStored(Activity activity, String theme) {
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(theme, prefs.getString(PREF_KEYBOARD_LAYOUT, null));
        assertEquals(Integer.parseInt(theme), ThemeSelectionActivity.currentTheme);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(MainSettingsActivity.class.getName(), shadow.getResultIntent().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherOpensThemeScreenWithSixPreviewsAndThemeZeroChecked() throws Exception {
        Activity themes = AppStart.tapThemes(
                AppStart.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));

        ViewGroup list = list(themes);
        assertEquals(6, list.getChildCount());
        for (int i = 0; i < 6; i++) {
            ImageView preview = list.getChildAt(i).findViewById(R.id.row_image);
            AppStart.awaitImage(preview);
            // Pixel (0,0) of row i must be the colour of keyboard i+1, so row 4 shows keyboard5;
            // with no theme stored, only row 0 is checked.
            assertEquals(COLOURS[i], ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
            assertEquals(i == 0, checked(list.getChildAt(i)));
        }
    }

    @Test(expected = NumberFormatException.class)
    public void storedThemeThatIsNotANumberThrows() {
        prefs.edit().putString(PREF_KEYBOARD_LAYOUT, "blue").commit();
        // Creating the activity is enough, because the stored theme is parsed as an integer during
        // setup.
        build();
    }

    @Test
    public void tappingThemeRowStoresItsIndexAndCloses() {
        ThemeSelectionActivity activity = build().get();
        // With no ad row, list position equals theme index, so row 4 stores "4".
        list(activity).getChildAt(4).performClick();
        assertClosedWithThemeStored(activity, "4");
    }

    @Test
    public void onClickStoresTheCurrentThemeUnchangedAndCloses() {
        prefs.edit().putString(PREF_KEYBOARD_LAYOUT, "3").commit();
        ThemeSelectionActivity activity = build().get();
        // Clearing after creation proves the stored "3" comes from the theme the activity read at
        // start, not from a leftover preference.
        prefs.edit().clear().commit();
        activity.onClick(new View(activity));
        assertClosedWithThemeStored(activity, "3");
    }

    @Test
    public void backClosesAfterTheBackInterstitialOrAtOnceWithout() {
        ThemeSelectionActivity activity = build().get();
        Dialog interstitial = new Dialog(activity);
        // A Dialog made ready under the OtherBack placement is the interstitial that the back
        // button shows instead of finishing.
        WAMS.getInstance().ready(activity.getString(R.string.OtherBack), interstitial);
        activity.findViewById(R.id.main_settings_back).performClick();
        assertTrue(interstitial.isShowing());
        assertFalse(activity.isFinishing());
        interstitial.dismiss();
        // Dialog delivers its dismiss listener through a posted message, so the looper must idle
        // before the close callback can finish the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // The interstitial was shown once: the system back now closes the screen at once.
        activity = build().get();
        // Showing an interstitial removes it from the ready ads, so this second activity finds
        // none and back finishes it at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readyAppStartAdIsShownAndItsCloseLeavesTheScreenOpen() {
        ThemeSelectionActivity activity = build().get();
        Dialog interstitial = new Dialog(activity);
        // Marking the app-start placement ready calls onAppStartReady on every registered
        // activity, and the dialog is shown straight away.
        WAMS.getInstance().ready(WAMS.APP_START, interstitial);
        assertTrue(interstitial.isShowing());
        interstitial.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void readyBannerReplacesTheLastOne() {
        ThemeSelectionActivity activity = build().get();
        ViewGroup content = activity.findViewById(R.id.adsdkContent);
        View banner = new View(activity);
        WAMS.getInstance().ready(activity.getString(R.string.Banner), new View(activity));
        // The second banner must replace the first in adsdkContent rather than sit beside it.
        WAMS.getInstance().ready(activity.getString(R.string.Banner), banner);
        assertEquals(1, content.getChildCount());
        assertSame(banner, content.getChildAt(0));
    }

    @Test
    public void nativeAdTakesRowZeroAndThemeRowsKeepTheirThemes() throws Exception {
        // Theme 2 is stored so that, once the ad row takes position 0, its check mark must move to
        // child 3.
        prefs.edit().putString(PREF_KEYBOARD_LAYOUT, "2").commit();
        ThemeSelectionActivity activity = build().get();
        String cover = "drawable://" + R.drawable.keyboard6;
        WAMS.getInstance().ready(activity.getString(R.string.Native), new NativeAd("Ad", cover, "Install"));

        ViewGroup list = list(activity);
        View ad = list.getChildAt(0);
        assertEquals(7, activity.themeAdapter.getItemCount());
        assertEquals("Ad", ((TextView) ad.findViewById(R.id.theme_native_ad_title)).getText().toString());
        assertEquals("Install", ((TextView) ad.findViewById(R.id.theme_native_ad_button)).getText().toString());
        assertTrue(((ViewGroup) ad.findViewById(R.id.theme_native_ad_choise)).getChildAt(0) instanceof AdChoicesView);
        // registerViewForInteraction is what gives the ad row its click listener.
        assertTrue(ad.hasOnClickListeners());
        ImageView image = ad.findViewById(R.id.theme_native_ad_image);
        AppStart.awaitImage(image);
        assertNotNull(image.getDrawable());
        assertTrue(checked(list.getChildAt(3)));

        // An ad whose cover can't be loaded still has its row bound.
        WAMS.getInstance().ready(activity.getString(R.string.Native), new NativeAd("No cover", null, "Open"));
        // The list is read again because row 0 is rebound through posted work.
        ad = list(activity).getChildAt(0);
        assertEquals("No cover", ((TextView) ad.findViewById(R.id.theme_native_ad_title)).getText().toString());
        assertEquals("Open", ((TextView) ad.findViewById(R.id.theme_native_ad_button)).getText().toString());

        // With the ad at position 0, child 5 holds theme 4, its position minus one.
        list.getChildAt(5).performClick();
        assertClosedWithThemeStored(activity, "4");
    }

    @Test
    public void resumeClosesTheScreenWhenAnotherPackagesKeyboardIsDefault() {
        ActivityController<ThemeSelectionActivity> controller = build();
        assertFalse(controller.get().isFinishing());
        AppStart.setDefaultKeyboard(app, "com.example.otherkeyboard");
        // isEnabled is false as soon as another package's keyboard is the default, but the screen
        // only closes once pause and resume run the check again.
        assertFalse(controller.get().isEnabled());
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

}
