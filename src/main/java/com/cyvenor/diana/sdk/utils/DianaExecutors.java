/*
 * Holds a shared background thread pool, a main-thread Handler and a lazily created scheduled
 * executor, all reached through the static instance built at class load. Background work goes to
 * one ThreadPoolExecutor through execute and its many aliases. Main-thread work goes through post
 * or runOnMainThread. Threads for the pool and for the scheduled executors come from one
 * DianaThreadFactory, so they share its name prefix and thread group.
 */
package com.cyvenor.diana.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DianaExecutors {

    public static DianaExecutors instance;

    public static DianaExecutors getInstance(){
        return  instance;
    }

    public final Executor executor;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ThreadFactory threadFactory;

    public ScheduledExecutorService scheduledExecutor;

    static {
        instance = new DianaExecutors();
    }

    /**
     * The pool keeps two core threads, lets idle extra threads end after 60 seconds and queues
     * work in a LinkedBlockingQueue with no capacity bound; the maximum is twice the processor
     * count, e.g. 8 on a 4-core device.
     */
    public DianaExecutors() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        threadFactory = new DianaThreadFactory();
        ThreadPoolExecutor.DiscardOldestPolicy handler = new ThreadPoolExecutor.DiscardOldestPolicy();
        executor = new ThreadPoolExecutor(2,
                cpuCount * 2,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                threadFactory,
                handler);
        Log.d("better", "cpu count: " + cpuCount);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Synchronized so that concurrent callers share one executor; a new single-thread one is built
     * on first use and again after any caller shuts the previous one down.
     */
    public synchronized ScheduledExecutorService getScheduledExecutor(){
        if (scheduledExecutor == null || scheduledExecutor.isShutdown()){
            scheduledExecutor = Executors.newScheduledThreadPool(1, threadFactory);
        }
        return scheduledExecutor;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public Executor getExecutor() {
        return executor;
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, int delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    // Callers reach the same pool and main handler under these names.
    public Executor getBackgroundExecutor() {
        return executor;
    }

    public Executor getIoExecutor() {
        return executor;
    }

    public Executor ioExecutor() {
        return executor;
    }

    public Executor getWorkExecutor() {
        return executor;
    }

    public Executor getWorkerExecutor() {
        return executor;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public boolean isReady() {
        return executor != null;
    }

    public boolean isOnExecutorThread() {
        // Matches any thread made by a DianaThreadFactory, including scheduled-executor threads,
        // since they share the diana-pool name prefix.
        return Thread.currentThread().getName().startsWith("diana-pool");
    }

    public ScheduledExecutorService newScheduledExecutor() {
        // Returns a fresh executor on every call, unlike getScheduledExecutor; the caller holds
        // the only reference and is the one to shut it down.
        return Executors.newSingleThreadScheduledExecutor(threadFactory);
    }

    public void executeDelayed(Runnable runnable, long delay) {
        // The delay is timed on the main looper before the runnable moves to the pool, so a busy
        // main thread can push its start back.
        mainHandler.postDelayed(() -> execute(runnable), delay);
    }

    public void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    public void runOnBackground(Runnable runnable) {
        execute(runnable);
    }

    public void runOnExecutor(Runnable runnable) {
        execute(runnable);
    }

    public void executeIo(Runnable runnable) {
        execute(runnable);
    }

    public void runOnIoThread(Runnable runnable) {
        execute(runnable);
    }

    public void executeOnWorker(Runnable runnable) {
        execute(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread, so the work finishes before this returns;
        // otherwise it is queued like post.
        if (isMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public void executeOnMain(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public void postToMainThread(Runnable runnable) {
        post(runnable);
    }

    public static class DianaThreadFactory implements ThreadFactory {

        /**
         * Static, so each factory takes the next pool number: the first is diana-pool1, and a
         * second DianaExecutors built through the public constructor gets diana-pool2.
         */
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public DianaThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? new ThreadGroup(
                    s.getThreadGroup(), "diana") :
                    new ThreadGroup(Thread.currentThread().getThreadGroup(), "diana");
            namePrefix = "diana-pool" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 means the platform default; names run diana-pool1-thread-1, -2 and
            // so on, and the daemon status and priority inherited from the creating thread are
            // reset.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
