/*
 * Log helper of the ad SDK's utility layer: tagged debug, info and error lines to logcat.
 */
package com.renvivel.mgutil;

import android.util.Log;

public class SourceKitLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
