/*
 * Runs compute() on a Handler's thread and blocks the caller until the result arrives or timeout
 * milliseconds pass, then returns whatever result holds. A timed-out caller receives the
 * constructor's default. A null handler, or a call from the handler's own thread, runs compute()
 * inline.
 */
package com.cyvenor.diana.sdk.page;

import android.os.Handler;
import android.os.SystemClock;

import com.cyvenor.diana.sdk.utils.MiniLog;

public abstract class SyncTask<R> {
    public long elapsedTime;
    public long timeout = 0;
    public long startTime;
    public R result;
    public boolean runOnce = false;

    public SyncTask() {
        this(0, null);
    }

    public SyncTask(long timeout, R defaultResult) {
        this.timeout = timeout;
        this.result = defaultResult;
    }

    public abstract R compute();

    public Object lock = new Object();

    public Runnable runnable = new Runnable() {
        @Override
        public final void run() {
            // With runOnce set, the result is discarded and nothing is notified, so the caller
            // waits the full timeout and gets the default.
            if (runOnce) {
                compute();
            } else {
                setResult(compute());
            }
            elapsedTime = elapsedSince(startTime);
        }
    };

    public final R runOn(Handler handler) {
        if (handler == null) {
            return compute();
        }
        if (Thread.currentThread().getId() == handler.getLooper().getThread().getId()) {
            return compute();
        }
        startTime = SystemClock.elapsedRealtime();
        try {
            // Posting inside the lock means setResult, which needs the same lock, cannot notify
            // before this thread is waiting. A timeout of 0 waits with no limit.
            synchronized (lock) {
                if (handler.post(this.runnable)) {
                    lock.wait(timeout);
                }
            }
        } catch (Throwable e) {
            MiniLog.e(e);
        }

        return result;
    }

    public final void setResult(R result) {
        this.result = result;
        synchronized (lock) {
            lock.notify();
        }
    }

    public final long elapsedSince(long start) {
        long current = SystemClock.elapsedRealtime();
        return current - start;
    }

}
