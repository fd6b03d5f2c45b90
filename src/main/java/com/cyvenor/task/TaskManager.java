/*
 * Runs task chains as LinkedTasks on an executor: each link starts when the one before it has
 * finished. Cached results are shown to the callback first. The executor given here wins over the
 * one set by HttpClientUtil's config, and that one over AsyncTask's pool.
 */
package com.cyvenor.task;

import android.os.AsyncTask;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class TaskManager {
    /**
     * Static, so setExecutorService affects every manager built without its own executor.
     */
    private static ExecutorService defaultExecutor;

    private final Executor executor;
    private final boolean continueOnFailure;
    /**
     * Copy-on-write, so cancelAll iterates a snapshot even while finishing tasks remove themselves
     * from other threads.
     */
    private final CopyOnWriteArrayList<LinkedTask<?, ?>> running = new CopyOnWriteArrayList<>();

    public TaskManager(Executor executor, boolean continueOnFailure) {
        this.executor = executor;
        this.continueOnFailure = continueOnFailure;
    }

    public static void setExecutorService(ExecutorService executorService) {
        defaultExecutor = executorService;
    }

    public Executor getExecutor() {
        if (executor != null) {
            return executor;
        }
        // The order is the constructor's executor, then the static default, then AsyncTask's
        // shared pool.
        return defaultExecutor != null ? defaultExecutor : AsyncTask.THREAD_POOL_EXECUTOR;
    }

    public <Param, ResultType> LinkedTask<Param, ResultType> execute(TaskData<Param, ResultType> data, TaskProgress progress) {
        return start(data, progress, continueOnFailure);
    }

    @SuppressWarnings("unchecked")
    private <Param, ResultType> LinkedTask<Param, ResultType> start(TaskData<Param, ResultType> data, final TaskProgress progress, boolean continueOnFailure) {
        TaskCache<Param, ResultType> cache = data.cache;
        // The cached result is previewed before the task runs, only when a cache and a callback
        // both exist and the cache holds this request.
        if (cache != null && data.callBack != null && cache.contains(data.request)) {
            data.callBack.onPreviewWithCache(cache.get(data.request));
        }
        // A one-slot array lets the listener built below refer to the task it is handed to.
        final LinkedTask<Param, ResultType>[] holder = new LinkedTask[1];
        holder[0] = new LinkedTask<>(data, progress, new LinkedTask.OnExecuteNextListener<Param, ResultType>() {
            @Override
            public void proceed(TaskData<Param, ResultType> next, boolean continueOnFailure) {
                // The finished link leaves the list before the next one is started and added, so
                // isRunning can briefly report false between links.
                running.remove(holder[0]);
                // The next link runs with the flag the finishing task passes, which need not be
                // the manager's own.
                start(next, progress, continueOnFailure);
            }

            @Override
            public void finish() {
                running.remove(holder[0]);
            }
        }, continueOnFailure);
        // Added before execution, so a task that finishes at once still finds itself in the list
        // to remove.
        running.add(holder[0]);
        holder[0].executeOnExecutor(getExecutor(), data.request);
        return holder[0];
    }

    public boolean isRunning() {
        return !running.isEmpty();
    }

    public void cancelAll() {
        Iterator<LinkedTask<?, ?>> it = running.iterator();
        while (it.hasNext()) {
            LinkedTask<?, ?> task = it.next();
            // Sets the task's own cancelled flag as well as calling cancel(true), which may
            // interrupt a running worker.
            task.cancelled = true;
            task.cancel(true);
        }
        // Cleared afterwards, so later removals by the cancelled tasks' listeners find nothing.
        running.clear();
    }
}
