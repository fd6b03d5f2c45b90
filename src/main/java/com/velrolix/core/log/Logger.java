/*
 * Log output of the velrolix core.
 */
package com.velrolix.core.log;

import android.util.Log;

public final class Logger {
    public static boolean enabled = true;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg == null ? "null" : msg);
        }
    }
}
