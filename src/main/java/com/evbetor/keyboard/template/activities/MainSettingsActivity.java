/*
 * Shows the main settings layout and opens the theme selection screen for a result, with request
 * code 0, whenever its themes button is tapped.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evbetor.keyboard.template.R;

public class MainSettingsActivity extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_settings);

        // onClick ignores which view was tapped, so this must stay the only view using this
        // activity as its listener.
        findViewById(R.id.main_settings_themes).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The theme screen answers with RESULT_OK once a theme is chosen.
        startActivityForResult(new Intent(this, ThemeSelectionActivity.class), 0);
    }

}
