/*
 * Typed access to the ad SDK's own SharedPreferences file.
 */
package com.renvivel.mgutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed get and put methods over one private preferences file. A null context makes a read return
 * the caller's default and a write do nothing.
 */
public class SharedPreferenceUtil {
    private static final String NAME = "mgmi_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context gives every caller the same file, whichever
        // Activity or Service it holds.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return context == null ? def : prefs(context).getBoolean(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return context == null ? def : prefs(context).getInt(key, def);
    }

    public static String getString(Context context, String key, String def) {
        return context == null ? def : prefs(context).getString(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so no success result
        // is returned.
        if (context != null) prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        if (context != null) prefs(context).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) prefs(context).edit().putString(key, value).apply();
    }
}
