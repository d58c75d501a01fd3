package com.evbetor.keyboard.template;

import android.content.SharedPreferences;

public class SharedPreferencesCompat {

    /**
     * Writes the editor's changes to its preferences, in memory at once and to disk in the
     * background.
     */
    public static void apply(SharedPreferences.Editor editor) {
        // apply() returns nothing, so a failed disk write goes unreported; commit() returns the
        // outcome.
        editor.apply();
    }

}
