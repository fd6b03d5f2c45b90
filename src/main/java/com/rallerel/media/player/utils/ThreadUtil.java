/*
 * Runs player callbacks on the main thread.
 */
package com.rallerel.media.player.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
