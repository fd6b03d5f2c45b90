/*
 * Assembles an HttpTaskData from a URL, params and callback, but does not run it.
 */
package com.cyvenor.task.http;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.task.http.host.DefaultHostPolicy;

public class HttpUtil {
    public static <T> HttpTaskData createTask(@Nullable Context context, @NonNull String url, @NonNull HttpParams params,
                                              @NonNull HttpCallBack<T> callback) {
        HttpRequestObject requestData = new HttpRequestObject();
        requestData.url = url;
        requestData.params = params;
        // Replaces the trace object the field initialiser already created, so each task starts
        // with fresh trace data.
        requestData.traceData = new HttpTraceObject();

        HttpTaskData data = new HttpTaskData();
        data.request = requestData;
        data.callBack = callback;

        // Each task gets its own worker, built with the possibly null context and given a
        // DefaultHostPolicy.
        HttpWorker worker = new HttpWorker(context);
        worker.setHostPolicy(new DefaultHostPolicy());
        data.worker = worker;
        return data;
    }
}
