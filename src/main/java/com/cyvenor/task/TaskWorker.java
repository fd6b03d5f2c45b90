/*
 * The work of one task, run on the background thread with the task's parameter.
 */
package com.cyvenor.task;

public interface TaskWorker<Param, ResultType> {
    TaskResult<ResultType> execute(TaskProgressDeliver deliver, Param param);
}
