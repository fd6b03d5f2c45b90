/*
 * Runs a SyncTask's work from outside the task, like the task's own runnable; task must be set
 * before run.
 */
package com.cyvenor.diana.sdk.page;

class SyncTaskRunnable implements Runnable {
    public SyncTask task;

    @Override
    public final void run() {
        if (task.runOnce) {
            task.compute();
        } else {
            task.setResult(task.compute());
        }
        task.elapsedTime = task.elapsedSince(task.startTime);
    }
}
