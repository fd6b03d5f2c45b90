/*
 * Shared background pool of the ad SDK.
 */
package com.renvivel.mgutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    /**
     * Created once when the class loads, so every getInstance call returns this same manager and
     * all callers share one pool.
     */
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    /**
     * At most four tasks run at once; further tasks wait in the fixed pool's unbounded queue until
     * a thread is free.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
