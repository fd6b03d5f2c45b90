/*
 * Front of the task framework for one screen or module: builds HTTP tasks and runs them on its
 * TaskManager, showing the optional LoadFrame while they run.
 */
package com.cyvenor.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.task.http.HttpCallBack;
import com.cyvenor.task.http.HttpParams;
import com.cyvenor.task.http.HttpTaskData;
import com.cyvenor.task.http.HttpUtil;

import java.util.Collections;

public class TaskStarter {
    private final Context context;
    private final TaskManager taskManager;
    private final LoadFrame loadFrame;

    public TaskStarter(@Nullable Context context, @NonNull TaskManager taskManager, @Nullable LoadFrame loadFrame) {
        this.context = context == null ? null : context.getApplicationContext();
        this.taskManager = taskManager;
        this.loadFrame = loadFrame;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    @SuppressWarnings("unchecked")
    public <T> HttpTaskData startTask(@NonNull String url, @NonNull HttpParams params, @NonNull HttpCallBack<T> callBack) {
        HttpTaskData data = HttpUtil.createTask(context, url, params, callBack);
        if (loadFrame != null && loadFrame.canShow(Collections.singletonList(data))) {
            loadFrame.showLoading();
        }
        taskManager.execute(data, null);
        return data;
    }
}
