/*
 * A progress display shared by the tasks of a chain.
 */
package com.cyvenor.task;

public interface TaskProgress {
    int getProgress();

    void setProgress(int progress);

    int getMax();

    void hide();
}
