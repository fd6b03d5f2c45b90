/*
 * The player's log: plain messages at debug, info and error level, and the *fmt forms that
 * format their arguments first.
 */
package com.rallerel.media.player.pragma;

import android.util.Log;

import java.util.Locale;

public class DebugLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void dfmt(String tag, String format, Object... args) {
        Log.d(tag, String.format(Locale.US, format, args));
    }

    public static void ifmt(String tag, String format, Object... args) {
        Log.i(tag, String.format(Locale.US, format, args));
    }

    public static void efmt(String tag, String format, Object... args) {
        Log.e(tag, String.format(Locale.US, format, args));
    }
}
