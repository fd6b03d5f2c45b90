/*
 * Contract for a loading view that covers a list of TaskData: show and hide actions, with canShow
 * and canHide deciding per list, and showTasks also receiving a TaskStarter.
 */
package com.cyvenor.task;

import java.util.List;

public interface LoadFrame<Param, ResultType> {
    void showLoading();

    void showEmpty();

    void showTasks(TaskStarter starter, List<? extends TaskData<Param, ResultType>> tasks);

    boolean canShow(List<? extends TaskData<Param, ResultType>> tasks);

    void hide();

    boolean canHide(List<? extends TaskData<Param, ResultType>> tasks);
}
