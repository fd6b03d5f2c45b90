/*
 * Log helper of the RTC SDK's Java layer: levelled lines under one tag.
 */
package com.qiniu.droid.rtc.utils;

import android.util.Log;

public class RtcLogger {
    private static final String TAG = "QNRTC";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warning(String msg) {
        warn(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
