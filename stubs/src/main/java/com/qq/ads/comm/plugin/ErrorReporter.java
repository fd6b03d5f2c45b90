/*
 * Stand-in for a GDT plugin type: sends event codes with their ad and values to GDT's report
 * service, which isn't rebuilt; a report goes to the log only.
 */
package com.qq.ads.comm.plugin;

import android.util.Log;

import java.util.Arrays;

public class ErrorReporter {

    public static void report(int code, AdEvent ad, Object... values) {
        Log.d("GDTReport", code + " " + Arrays.toString(values));
    }

    public static void reportValue(int code, AdEvent ad, int value) {
        report(code, ad, value);
    }
}
