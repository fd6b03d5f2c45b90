/*
 * Sends bus log messages to Android logcat under the fixed tag [LiveEventBus], turning each
 * java.util.logging level into the matching Log call, with or without a throwable.
 */
package com.rallerel.imgo.liveeventbus.logger;

import android.util.Log;

import java.util.logging.Level;

/**
 * description: 默认 Logger
 */
public class DefaultLogger implements Logger {

    @Override
    public void logWithThrowable(Level level, String msg, Throwable throwable) {
        if (level == Level.SEVERE) {
            Log.e("[LiveEventBus]", msg, throwable);
        } else if (level == Level.WARNING) {
            Log.w("[LiveEventBus]", msg, throwable);
        } else if (level == Level.INFO) {
            Log.i("[LiveEventBus]", msg, throwable);
        } else if (level == Level.CONFIG) {
            Log.d("[LiveEventBus]", msg, throwable);
        } else if (level != Level.OFF) {
            Log.v("[LiveEventBus]", msg, throwable);
        }
    }

    /**
     * Same level mapping as logWithThrowable, minus the throwable.
     */
    @Override
    public void log(Level level, String msg) {
        if (level == Level.SEVERE) {
            Log.e("[LiveEventBus]", msg);
        } else if (level == Level.WARNING) {
            Log.w("[LiveEventBus]", msg);
        } else if (level == Level.INFO) {
            Log.i("[LiveEventBus]", msg);
        } else if (level == Level.CONFIG) {
            Log.d("[LiveEventBus]", msg);
        } else if (level != Level.OFF) {
            Log.v("[LiveEventBus]", msg);
        }
    }

}
