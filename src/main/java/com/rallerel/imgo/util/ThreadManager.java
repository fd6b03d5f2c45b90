/*
 * One shared background pool for the modules' tasks and requests.
 */
package com.rallerel.imgo.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds one shared pool lazily, using double-checked locking on a volatile field, so every caller
 * gets the same executor.
 */
public final class ThreadManager {
    private static volatile ExecutorService executor;

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ThreadManager.class) {
                if (executor == null) {
                    final AtomicInteger count = new AtomicInteger();
                    // The pool has four core and four maximum threads and an unbounded queue, so
                    // extra tasks wait instead of spawning threads or being rejected.
                    // allowCoreThreadTimeOut lets all four threads exit after 30 idle seconds.
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), r -> {
                                // Threads are named imgo-thread-1, imgo-thread-2 and so on, and
                                // are daemons, so they do not keep the process's JVM alive.
                                Thread t = new Thread(r, "imgo-thread-" + count.incrementAndGet());
                                t.setDaemon(true);
                                return t;
                            });
                    pool.allowCoreThreadTimeOut(true);
                    executor = pool;
                }
            }
        }
        return executor;
    }
}
