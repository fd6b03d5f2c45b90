/*
 * Callbacks LinkedTask makes around its worker. beforeInBackground and doInBackground run on the
 * worker thread, and the methods marked UiThread run on the main thread.
 * isInterruptedFollowingTask is asked right after onPostExecute and can stop the rest of the
 * chain.
 */
package com.cyvenor.task;

import androidx.annotation.UiThread;

/**
 * Callback while task executing.
 */
public interface TaskCallBack<ResultType> {

    @UiThread
    void onPreExecute();

    void onPreviewWithCache(ResultType result);

    void beforeInBackground();

    void doInBackground(ResultType result, Object extra, Throwable error);

    @UiThread
    void onPostExecute(ResultType result, Object extra, Throwable error);

    @UiThread
    void onCancelled(ResultType result, Object extra, Throwable error);

    @UiThread
    boolean isInterruptedFollowingTask();

    @UiThread
    boolean isResultFailed(ResultType result, Object extra, Throwable error);

}
