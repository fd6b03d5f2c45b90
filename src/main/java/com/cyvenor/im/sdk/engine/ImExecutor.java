/*
 * Builds a bounded ThreadPoolExecutor from a core size, keep-alive and thread-name prefix, and
 * exposes it as an ExecutorService. Threads are created by a naming factory. Tasks wait in a
 * bounded queue, extra threads start only when that queue is full, and tasks refused beyond that
 * reach a handler that drops them.
 */
package com.cyvenor.im.sdk.engine;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.manager.MgImManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ImExecutor {

    private final ExecutorService mService;

    public ExecutorService getImExecutorService() {
        return mService;
    }

    public ImExecutor(final int coreCount, int keepAlive, final String name) {
        ThreadFactory threadFactory =
                new ThreadFactory() {
                    // The counter belongs to this factory, so numbering starts at 1 for each pool,
                    // giving names like "im-thread-pool1" and "im-thread-pool2".
                    private final AtomicInteger mCount = new AtomicInteger(1);

                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        Thread thread = new Thread(r, name + mCount.getAndIncrement());
                        thread.setPriority(Thread.NORM_PRIORITY);
                        return thread;
                    }
                };

        // In debug mode the queue holds coreCount * 2 tasks (14 for 7 cores), otherwise 64. A
        // small debug queue makes the pool reach its limit, and the rejection toast, sooner.
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(ImEngine.sThreadDebugMode ? coreCount * 2 : 64);

        // Example: 7 cores allow up to 15 threads. ThreadPoolExecutor adds threads beyond 7 only
        // when the queue is full, and those extra threads end after keepAlive seconds idle.
        ThreadPoolExecutor executor =
                new ThreadPoolExecutor(coreCount, coreCount * 2 + 1, keepAlive, TimeUnit.SECONDS, queue, threadFactory);

        //两种状态会进入该方法，1.线程池已经shutdown 2.线程池已达到最大值
        RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                // The rejected task is never run. Outside debug mode, or with no Application
                // available, it is dropped without any signal.
                if (ImEngine.sThreadDebugMode && ObjectUtils.isNotEmpty(MgImManager.getInstance().getApplication())) {
                    Toast.makeText(MgImManager.getInstance().getApplication(), "im threadpool full!!!", Toast.LENGTH_SHORT).show();
                }
            }
        };

        executor.setRejectedExecutionHandler(rejectHandler);
        mService = executor;
    }

}
