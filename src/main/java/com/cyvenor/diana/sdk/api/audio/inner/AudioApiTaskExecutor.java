/*
 * Runs audio tasks one at a time on a single background HandlerThread named "audio_player". The
 * thread is created on the first post and torn down by release, and a post after release starts a
 * fresh thread. post and release hold the same lock, so post either sees the live handler or
 * builds a new one.
 */
package com.cyvenor.diana.sdk.api.audio.inner;

import android.os.Handler;
import android.os.HandlerThread;

final class AudioApiTaskExecutor {
    public static Object lock = new Object();
    public static volatile HandlerThread handlerThread = null;
    public static Handler handler;

    public AudioApiTaskExecutor() {
    }

    public static void ensureStarted() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("audio_player");
            handlerThread.start();
        }
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper());
        }
    }

    public static void release() {
        synchronized (lock) {
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
                handler = null;
            }
        }
    }

    public static void post(Runnable task) {
        synchronized (lock) {
            if (handler == null) {
                ensureStarted();
            }
            handler.post(task);
        }
    }
}
