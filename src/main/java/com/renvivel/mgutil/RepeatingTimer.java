/*
 * Runs registered listeners repeatedly on the main looper. The timer starts paused; start posts an
 * immediate tick message, the handler calls dispatchTick, and notifyListeners runs every listener
 * and then schedules the next tick after interval. pause and destroy remove pending ticks. destroy
 * also sets a cancelled flag that makes later start, addListener and removeListener do nothing.
 */
package com.renvivel.mgutil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.List;

public class RepeatingTimer {
    /**
     * Public and read at each reschedule, so a change applies from the next tick.
     */
    public long interval;
    private boolean cancelled;
    private boolean paused;

    @NonNull
    private final Observers<TickListener> listeners;
    private Handler handler;

    public RepeatingTimer(long interval) {
        this.interval = interval;
        this.paused = true;
        this.cancelled = false;
        this.listeners = new Observers<>();
        Looper looper = ensureMainLooper();
        this.handler = new TickHandler(looper, this);
    }

    public interface TickListener {
        void onTick();
    }

    public static void dispatchTick(RepeatingTimer timer) {
        timer.notifyListeners();
    }

    private void notifyListeners() {
        // This early return is what ends the loop: a tick that arrives after pause does nothing
        // and posts no further tick.
        if (cancelled || paused) {
            return;
        }


        List<TickListener> list = null;
        synchronized (listeners) {
            // Listeners run outside the lock, on the list returned by snapshot.
            list = listeners.snapshot();
        }

        if (list != null && !list.isEmpty()) {
            for (TickListener listener : list) {
                listener.onTick();
            }
        }
        // The delay is counted after listeners finish, so with interval 1000 and 200 ms of
        // listener work, ticks come about 1200 ms apart.
        synchronized (this) {
            if (!cancelled && !paused && !handler.hasMessages(MSG_TICK)) {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_TICK), interval);
            }
        }
    }

    /**
     * 返回主线程Looper，不存在时尝试创建
     */
    @Nullable
    private static Looper ensureMainLooper() {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            return mainLooper;
        }
        try {
            Looper.prepareMainLooper();
            return Looper.getMainLooper();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final synchronized RepeatingTimer start() {
        if (cancelled) {
            return this;
        }

        // Returning while already running keeps repeated start calls from posting a second tick
        // chain.
        if (!paused) {
            return this;
        }

        paused = false;

        handler.sendMessage(handler.obtainMessage(MSG_TICK));

        return this;
    }

    synchronized public void destroy() {
        cancelled = true;
        paused = true;
        handler.removeMessages(MSG_TICK);

        listeners.clear();
    }

    public final synchronized void pause() {
        paused = true;
        handler.removeMessages(MSG_TICK);
    }

    public void addListener(TickListener listener) {
        if (cancelled) {
            return;
        }

        synchronized (listeners) {
            listeners.purge();
            listeners.add(listener);
        }
    }

    public void removeListener(TickListener listener) {
        if (cancelled) {
            return;
        }

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }


    /**
     * Used for posting, matching and removing ticks; removeMessages relies on this same code.
     */
    private static final int MSG_TICK = 45827;

    public static class TickHandler extends Handler {
        /**
         * Weak so that queued tick messages do not keep a dropped timer reachable; once the timer
         * is collected, ticks stop.
         */
        WeakReference<RepeatingTimer> owner;

        public TickHandler(Looper looper, RepeatingTimer timer) {
            super(looper);
            this.owner = new WeakReference<>(timer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner == null || owner.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_TICK:
                    RepeatingTimer timer = owner.get();
                    if (timer != null) {
                        dispatchTick(timer);
                    }
                    break;
            }

        }
    }
}
