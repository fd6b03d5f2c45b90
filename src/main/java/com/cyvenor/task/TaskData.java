/*
 * One link of a task chain: the request, its worker, an optional delay, cache and callback, its
 * progress weight and the next link.
 */
package com.cyvenor.task;

public class TaskData<Param, ResultType> {
    public Param request;
    public TaskWorker<Param, ResultType> worker;
    public long delay;
    public TaskCache<Param, ResultType> cache;
    public TaskCallBack<ResultType> callBack;
    public int weight = 1;
    public TaskData<Param, ResultType> next;
}
