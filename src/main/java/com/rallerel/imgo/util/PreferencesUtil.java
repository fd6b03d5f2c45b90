/*
 * Thin wrappers over one SharedPreferences file named by prefsName, opened in private mode from
 * BaseApplication's context. Writes use apply, so they are queued without reporting failure. Reads
 * return the given default when the key is missing. prefsName is public and mutable, and every
 * call looks it up again, so changing it redirects all later reads and writes.
 */
package com.rallerel.imgo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallerel.imgo.BaseApplication;

public final class PreferencesUtil {

    public static String prefsName = "MGTVCommon";

    public static SharedPreferences getPreferences(String name) {
        return BaseApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences(prefsName).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(String key, String def) {
        SharedPreferences prefs = getPreferences(prefsName);
        // Falls back to def when no preferences object is returned.
        return prefs == null ? def : prefs.getString(key, def);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor converter = getPreferences(prefsName).edit();
        converter.putInt(key, value);
        converter.apply();
    }

    public static int getInt(String key, int def) {
        return getPreferences(prefsName).getInt(key, def);
    }


    public static boolean getBoolean(String key, boolean def) {
        SharedPreferences prefs = getPreferences(prefsName);
        // Returns false when prefs is null, whatever def is.
        return prefs != null && prefs.getBoolean(key, def);
    }

    public static boolean hasKey(String key) {
        SharedPreferences prefs = getPreferences(prefsName);
        // False when prefs is null or the key is absent. A key stored with any value type counts
        // as present.
        return !(prefs == null) && prefs.contains(key);
    }
}
