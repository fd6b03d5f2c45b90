/*
 * Debug logging of the shared modules; silent until setEnable(true).
 */
package com.rallerel.imgo.util;

import android.util.Log;

/**
 * Writes debug lines only while the static enable flag is true; the flag starts false. A null
 * message is logged as the text "null".
 */
public final class LogUtil {
    private static boolean enable = false;

    public static void setEnable(boolean enable) {
        LogUtil.enable = enable;
    }

    public static boolean isEnable() {
        return enable;
    }

    public static void log(String tag, String msg) {
        if (enable) {
            Log.d(tag, msg == null ? "null" : msg);
        }
    }
}
