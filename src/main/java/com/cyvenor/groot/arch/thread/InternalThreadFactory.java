/*
 * Creates threads whose task first sets that thread's own priority to threadPriority and then runs
 * the caller's runnable.
 */
package com.cyvenor.groot.arch.thread;

import android.os.Process;

import androidx.annotation.RestrictTo;

import java.util.concurrent.ThreadFactory;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class InternalThreadFactory implements ThreadFactory {

    public final int threadPriority;

    public InternalThreadFactory(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Called inside the new thread because it sets the calling thread's priority;
                    // any failure is only printed and the task still runs.
                    Process.setThreadPriority(threadPriority);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                runnable.run();
            }
        };
        return new Thread(wrapperRunnable);
    }
}
