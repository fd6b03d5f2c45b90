/*
 * Wraps a single-thread executor, so submitted tasks run one at a time in submission order.
 * shutdown interrupts the running task and drops the queued ones.
 */
package com.cyvenor.diana.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程队列
 *
 */
public class TaskSingleQueue {

    public final ExecutorService executor;

    public TaskSingleQueue() {
        executor = Executors.newSingleThreadExecutor();
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
