/*
 * Ticks run on the main looper through a Runnable that reposts itself after each callback, and the
 * running flag together with removeCallbacks keeps it from being queued twice.
 */
package com.cyvenor.diana.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程定时器: start 后每 interval 毫秒回调一次 onTick(第几次), 可暂停/恢复/停止.
 */
public class DianaExTicker {

    public interface onTickListener {
        void onTick(int cycle);
    }

    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private onTickListener listener;
    private int cycle;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Stops a tick that was already running or dequeued when pause was called.
            if (!running) return;
            cycle++;
            // The listener runs before the repost, so each interval is counted from the end of the
            // previous tick's work.
            if (listener != null) listener.onTick(cycle);
            handler.postDelayed(this, interval);
        }
    };

    public DianaExTicker(long interval) {
        this.interval = interval;
    }

    public void setOnTickListener(onTickListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Called while running, this only resets the count, because resume returns early and the
        // pending tick keeps its schedule.
        cycle = 0;
        resume();
    }

    public void resume() {
        if (running) return;
        running = true;
        // The first tick comes one interval after the call, not at once, and reports cycle 1 after
        // a start.
        handler.postDelayed(tick, interval);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void stop() {
        pause();
        // After pause, resume keeps counting from the last cycle; after stop, it starts again from
        // 1.
        cycle = 0;
    }
}
