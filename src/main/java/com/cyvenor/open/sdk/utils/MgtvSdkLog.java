/*
 * Debug logging switch: log sends messages to the debug log under one fixed tag, but only after
 * setEnabled(true); the flag starts false.
 */
package com.cyvenor.open.sdk.utils;

import android.util.Log;

public class MgtvSdkLog {
    public static boolean enabled;

    public static void log(String msg) {
        if (enabled) {
            Log.d("MgtvOpenSdk", msg);
        }
    }

    public static void setEnabled(boolean enabled) {
        MgtvSdkLog.enabled = enabled;
    }
}
