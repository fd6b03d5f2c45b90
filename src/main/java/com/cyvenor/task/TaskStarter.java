/*
 * Front of the task framework for one screen or module: builds HTTP tasks and runs them on its
 * TaskManager, showing the optional LoadFrame while they run and keeping answers in the optional
 * cache.
 */
package com.cyvenor.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.task.http.HttpCallBack;
import com.cyvenor.task.http.HttpParams;
import com.cyvenor.task.http.HttpRequestObject;
import com.cyvenor.task.http.HttpResponseObject;
import com.cyvenor.task.http.HttpTaskData;
import com.cyvenor.task.http.HttpUtil;

import java.util.Collections;

public class TaskStarter {
    private final Context context;
    private final TaskManager taskManager;
    private final LoadFrame loadFrame;
    private TaskCache<HttpRequestObject, HttpResponseObject> cache;

    public TaskStarter(@Nullable Context context, @NonNull TaskManager taskManager, @Nullable LoadFrame loadFrame) {
        this.context = context == null ? null : context.getApplicationContext();
        this.taskManager = taskManager;
        this.loadFrame = loadFrame;
    }

    /**
     * Answers of later tasks are kept in this cache and shown (previewCache) before the request runs.
     */
    public void setCache(@Nullable TaskCache<HttpRequestObject, HttpResponseObject> cache) {
        this.cache = cache;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    @SuppressWarnings("unchecked")
    public <T> HttpTaskData startTask(@NonNull String url, @NonNull HttpParams params, @NonNull HttpCallBack<T> callBack) {
        HttpTaskData data = HttpUtil.createTask(context, url, params, callBack);
        data.cache = cache;
        TaskProgress progress = null;
        if (loadFrame != null && loadFrame.canShow(Collections.singletonList(data))) {
            loadFrame.showLoading();
            // The frame is hidden through the task's progress, when the last task of the chain ends.
            progress = new TaskProgress() {
                private int done;

                @Override
                public int getProgress() {
                    return done;
                }

                @Override
                public void setProgress(int progress) {
                    done = progress;
                }

                @Override
                public int getMax() {
                    return 100;
                }

                @Override
                public void hide() {
                    if (loadFrame.canHide(Collections.singletonList(data))) {
                        loadFrame.hide();
                    }
                }
            };
        }
        taskManager.execute(data, progress);
        return data;
    }
}
