/*
 * Wraps Android logcat calls so that every message is dropped unless the shared static enabled
 * flag, false by default, has been switched on.
 */
package com.rallerel.media.report.util;

import android.util.Log;

import java.util.Locale;

public class ReportLog {
    public static boolean enabled = false;

    public static void debug(final String tag, final String msg) {
        if (!enabled) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void infof(final String tag, final String format, final Object... args) {
        if (!enabled) {
            return;
        }
        // Locale.US keeps number formatting the same whatever the device locale is.
        Log.i(tag, String.format(Locale.US, format, args));
    }

    public static void info(final String tag, final String msg) {
        if (!enabled) {
            return;
        }
        Log.i(tag, msg);
    }
}
