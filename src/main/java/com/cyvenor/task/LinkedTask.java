/*
 * Runs one link of a task chain as an AsyncTask. A TaskData supplies the worker, an optional
 * delay, a cache, a callback, a progress weight and the next TaskData. The worker runs on the
 * background thread, successful cacheable results go to the cache, and callbacks fire on both
 * sides of the thread boundary. When the task ends, OnExecuteNextListener is told either to
 * proceed with the next TaskData or to finish the chain. executeSync runs the same steps on the
 * calling thread.
 */
package com.cyvenor.task;

import android.os.AsyncTask;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Description: The linked task.
 */
public class LinkedTask<Param, ResultType> extends AsyncTask<Param, Integer, TaskResult<ResultType>> {
    public TaskData<Param, ResultType> data;
    public TaskProgress progress;
    public OnExecuteNextListener<Param, ResultType> nextListener;
    /**
     * Lets the worker report progress from the background thread; publishProgress routes the
     * values to onProgressUpdate on the UI thread.
     */
    public TaskProgressDeliver progressDeliver = new TaskProgressDeliver() {
        @Override
        public void publish(Integer... values) {
            publishProgress(values);
        }
    };

    public boolean cancelled = false;
    public boolean continueOnFailure; // Standing for the next task.

    public LinkedTask(@NonNull TaskData<Param, ResultType> data, @Nullable TaskProgress progress, @NonNull OnExecuteNextListener<Param, ResultType> nextListener, boolean continueOnFailure) {
        this.data = data;
        this.progress = progress;
        this.nextListener = nextListener;
        this.continueOnFailure = continueOnFailure;
    }

    /**
     * Releases this task's references to the progress view and the callback; only onCancelled
     * calls it.
     */
    public final void clearReferences() {
        progress = null;
        data.callBack = null;
    }

    @Override
    public TaskResult<ResultType> doInBackground(Param... params) {
        // An interrupted delay returns null, which later reaches the callback as all-null
        // arguments.
        if (data.delay > 0) {
            try {
                Thread.sleep(data.delay);
            } catch (InterruptedException e) {
                return null;
            }
        }

        TaskCallBack<ResultType> callBack = data.callBack;
        if (callBack != null) {
            callBack.beforeInBackground();
        }

        TaskWorker<Param, ResultType> worker = data.worker;
        if (worker != null) {
            // Only the first parameter is passed to the worker and used as the cache key, so at
            // least one parameter is expected.
            TaskResult<ResultType> result = worker.execute(progressDeliver, params[0]);

            TaskCache<Param, ResultType> cache = data.cache;
            // Caching needs a non-null result marked cacheable, with non-null data and no error.
            if (cache != null && result != null && result.cacheable && result.data != null && result.error == null) {
                cache.put(params[0], result.data);
            }

            if (callBack != null && result != null) {
                callBack.doInBackground(result.data, result.extra, result.error);
            }

            return result;
        }

        return null;
    }

    @Override
    @CallSuper
    public void onPreExecute() {
        TaskCallBack<ResultType> callBack = data.callBack;
        if (callBack != null) {
            callBack.onPreExecute();
        }
    }

    @Override
    @CallSuper
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (progress != null) {
            // Adds a scaled share of the reported value. Example: value 50, weight 2 and max 100
            // add 50*2/100 = 1; integer division drops any remainder.
            int current = values[0] * data.weight;
            progress.setProgress(progress.getProgress() + current / progress.getMax());
        }
    }

    @Override
    @CallSuper
    public void onPostExecute(TaskResult<ResultType> result) {
        boolean interrupted = false;

        TaskCallBack<ResultType> callBack = data.callBack;
        if (callBack != null) {
            if (result == null) {
                callBack.onPostExecute(null, null, null);
            } else {
                callBack.onPostExecute(result.data, result.extra, result.error);
            }

            // The callback runs before the chain decision, which lets it ask to stop the following
            // tasks.
            interrupted = callBack.isInterruptedFollowingTask();
        }

        if (progress != null) {
            // Each finished task adds weight*100/max, so weight 2 with max 200 adds 1.
            progress.setProgress(progress.getProgress() + data.weight * 100 / progress.getMax());
        }

        TaskData<Param, ResultType> nextData = data.next;
        if (nextData == null && progress != null) {
            progress.hide();
        }

        // A stop request overrides a pending next task. continueOnFailure is only passed along
        // here; this class never checks the result for failure.
        if (interrupted || (result != null && result.stopChain)) {
            nextListener.finish();
            if (progress != null) {
                progress.hide();
            }
        } else {
            if (nextData == null) {
                nextListener.finish();
            } else {
                nextListener.proceed(nextData, continueOnFailure);
            }
        }
    }

    @Override
    @CallSuper
    public void onCancelled(TaskResult<ResultType> result) {
        if (progress != null) {
            progress.hide();
        }

        final TaskCallBack<ResultType> callBack = data.callBack;
        if (callBack != null) {
            if (result == null) {
                callBack.onCancelled(null, null, null);
            } else {
                callBack.onCancelled(result.data, result.extra, result.error);
            }
        }

        clearReferences();
    }

    /**
     * Runs every step on the caller's thread. isCancelled is read after the worker returns, so a
     * cancel during the work still routes to onCancelled.
     */
    @SafeVarargs
    public final void executeSync(Param... params) {
        onPreExecute();
        TaskResult<ResultType> result = doInBackground(params);
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
    }

    public interface OnExecuteNextListener<Param, ResultType> {
        void proceed(TaskData<Param, ResultType> data, boolean continueOnFailure);

        void finish();
    }

}
