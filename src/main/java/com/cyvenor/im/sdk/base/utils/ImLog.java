/*
 * Logging helper whose d method takes a message and does nothing with it.
 */
package com.cyvenor.im.sdk.base.utils;

public class ImLog {

    private static final String TAG = "com.cyvenor.im.sdk";

    public static void d(String record) {
    }
}
