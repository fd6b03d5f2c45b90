/*
 * Singleton holding a thread pool for background tasks and a Handler on the main looper; execute
 * runs a task on the pool, post queues it on the main thread, and both are built in init from the
 * constructor.
 */
package com.cyvenor.groot.arch.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @des 线程管理器
 */
public class ThreadManager {

    /** Built when the class loads: Kotlin callers read this field directly (ThreadManager.instance). */
    public static volatile ThreadManager instance = new ThreadManager();

    public Executor executor;
    public Handler mainHandler;

    public static ThreadManager getInstance() {
        // The volatile field plus a second check under the lock ensures racing callers all get one
        // fully built instance.
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public ThreadManager() {
        init();
    }

    public final void init() {
        int coreCount = Runtime.getRuntime().availableProcessors();

        int coreSize = coreCount;
        int maximumSize = coreCount * 2;
        int keepAliveSeconds = 1;
        TimeUnit seconds = TimeUnit.SECONDS;
        // The deque is unbounded, so once the core threads are busy, tasks wait in the queue
        // rather than starting extra threads up to maximumSize.
        LinkedBlockingDeque<Runnable> workQueue = new LinkedBlockingDeque<>();
        InternalThreadFactory internalThreadFactory = new InternalThreadFactory(10);

        executor = new ThreadPoolExecutor(
                coreSize, maximumSize, keepAliveSeconds, seconds,
                workQueue,
                internalThreadFactory);

        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

}
