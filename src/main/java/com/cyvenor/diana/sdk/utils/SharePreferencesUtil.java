/*
 * Keeps every value as a string in one private SharedPreferences file and converts it on read.
 * Booleans, ints and longs are written with toString and parsed back, and the caller's default
 * comes back for a missing, empty or unparsable entry. Writes use apply, so later reads in the
 * same process see them at once while the disk write happens asynchronously.
 */
package com.cyvenor.diana.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvenor.diana.sdk.main.SharedPrefs;

/**
 * 键值数据，存储管理.
 */
public class SharePreferencesUtil {

    /**
     * Resolved once when the class loads; every getter and putter here uses this file.
     */
    public static final String PREF_NAME = SharedPrefs.getAppCommonPrefName();

    public SharePreferencesUtil() {
        // The constructor is public but throws, so the class is only usable through its static
        // methods.
        throw new UnsupportedOperationException("you can't instantiate me");
    }

    /**
     * 清空SharedPreferences存储内容
     */
    public static void clearAll(Context context) {
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.clear();
            editor.apply();
            // Also empties a second preferences file. An exception while clearing the first file
            // skips this one.
            SharedPreferences.Editor editorUtil = context.getSharedPreferences(SharedPrefs.getUnzipPrefName(), Context.MODE_PRIVATE).edit();
            editorUtil.clear();
            editorUtil.apply();
        } catch (Exception ignored) {

        }
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    /**
     * 取布尔值.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        try {
            String value = getString(context, key);
            if (!TextUtils.isEmpty(value)) {
                // parseBoolean never throws: any text other than "true", in any letter case, gives
                // false, not the default.
                return Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }

    /**
     * 取整数.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        try {
            String value = getString(context, key);
            if (!TextUtils.isEmpty(value)) {
                // Text such as "12a", "0x10" or a value beyond int range throws
                // NumberFormatException, which is caught below so the default is returned.
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }

    /**
     * 取长整数.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        try {
            String value = getString(context, key);
            if (!TextUtils.isEmpty(value)) {
                return Long.parseLong(value);
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }

    /**
     * 存入布尔值.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        putValue(context, key, Boolean.toString(value));
    }

    /**
     * 存入整数.
     */
    public static void putInt(Context context, String key, int value) {
        putValue(context, key, Integer.toString(value));
    }

    /**
     * 存入长整数.
     */
    public static void putLong(Context context, String key, long value) {
        putValue(context, key, Long.toString(value));
    }

    /**
     * 存入简单值.
     */
    public static void putValue(Context context, String key, Object value) {
        // An empty key or a null value is silently ignored, so passing null never removes an
        // entry.
        if (!TextUtils.isEmpty(key) && value != null) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString(key, String.valueOf(value));
            editor.apply();
        }
    }

}
