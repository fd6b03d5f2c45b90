/*
 * A repeating tick on the main thread: after start, the callback gets the running tick count every
 * interval until stop. pause holds the ticks without losing the count, and resume goes on from it.
 */
package com.rallerel.media.player.utils;

import android.os.Handler;
import android.os.Looper;

public class ExTicker {
    public interface onTickListener {
        void onTick(int acc);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int intervalMs;
    private onTickListener callback;
    private int acc;
    private boolean running;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running || paused) {
                return;
            }
            acc++;
            if (callback != null) {
                callback.onTick(acc);
            }
            handler.postDelayed(this, intervalMs);
        }
    };

    /** Ticks counted since the ticker was made. */
    public int getTickCount() {
        return acc;
    }

    public ExTicker(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    public void setCallback(onTickListener callback) {
        this.callback = callback;
    }

    public void start() {
        handler.removeCallbacks(tick);
        acc = 0;
        running = true;
        paused = false;
        handler.postDelayed(tick, intervalMs);
    }

    public void stop() {
        running = false;
        paused = false;
        handler.removeCallbacks(tick);
    }

    public void pause() {
        if (running && !paused) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (running && paused) {
            paused = false;
            handler.postDelayed(tick, intervalMs);
        }
    }

    public boolean isPaused() {
        return paused;
    }
}
