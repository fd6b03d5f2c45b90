/*
 * The upload SDK's own thread pool (token requests and transfers), like the IM SDK's ImEngine.
 */
package com.cyvenor.bucket.engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * CORE_POOL_SIZE is read only when a pool is built, so a change affects the next pool, not a
 * running one. For example, 8 processors give 7 threads and 2 give 4.
 */
public class BucketEngine {
    private static final String THREADNAME = "bucket-thread-pool";
    private static final int KEEP_ALIVE_SECONDS = 30;
    public static int CORE_POOL_SIZE = Math.max(4, Runtime.getRuntime().availableProcessors() - 1);
    private static ThreadPoolExecutor executor;

    public static synchronized ExecutorService getImExecutorService() {
        if (executor == null || executor.isShutdown()) {
            final AtomicInteger count = new AtomicInteger();
            // Core and maximum sizes are equal and the queue is unbounded. At most CORE_POOL_SIZE
            // tasks run at once, and extra tasks wait instead of being rejected.
            executor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), r -> {
                        Thread t = new Thread(r, THREADNAME + "-" + count.incrementAndGet());
                        t.setDaemon(true);
                        return t;
                    });
            // Idle threads, core threads included, end after 30 seconds. The daemon threads never
            // keep the process alive.
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    public static synchronized void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        // Cleared after shutdown so that the next getImExecutorService call builds a fresh pool.
        // Tasks already queued on the old pool still run.
        executor = null;
    }
}
