/*
 * Preferences of the player (codec support found on this device).
 */
package com.rallerel.media.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private final SharedPreferences preferences;

    public PreferencesUtil(Context context) {
        // Every instance opens the same private file, "mgtv_player_pref". A value written through
        // one instance is therefore read by the others in the app.
        preferences = context.getSharedPreferences("mgtv_player_pref", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background but updates memory at once, so a getBoolean right
        // after returns the new value.
        preferences.edit().putBoolean(key, value).apply();
    }
}
