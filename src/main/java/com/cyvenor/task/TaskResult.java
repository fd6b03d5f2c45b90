/*
 * What a TaskWorker returns: the data, an extra object, the error if any, and whether the data may
 * be cached or should stop the rest of the chain.
 */
package com.cyvenor.task;

public class TaskResult<ResultType> {
    public ResultType data;
    public Object extra;
    public Throwable error;
    public boolean cacheable;
    public boolean stopChain;

    public TaskResult() {
    }

    public TaskResult(ResultType data, Object extra, Throwable error) {
        this.data = data;
        this.extra = extra;
        this.error = error;
    }
}
