/*
 * Typed task data for HTTP; getWorker throws ClassCastException if the worker is not an
 * HttpWorker.
 */
package com.cyvenor.task.http;

import com.cyvenor.task.TaskData;

public class HttpTaskData extends TaskData<HttpRequestObject, HttpResponseObject> {
    public HttpRequestObject getRequestObject() {
        return request;
    }

    public HttpWorker getWorker() {
        return (HttpWorker) worker;
    }
}
