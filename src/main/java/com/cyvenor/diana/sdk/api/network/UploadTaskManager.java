/*
 * Tracks in-flight upload tasks and lets callers find, cancel or drop them by id. The tasks list
 * is shared and guarded by synchronizing on itself, while taskIds keeps the ids of tasks that
 * cancelTask has handled. Cancelling records the id, clears the task's running flag, then removes
 * the task and cancels its OkHttp call through removeTask.
 */
package com.cyvenor.diana.sdk.api.network;

import com.cyvenor.diana.sdk.config.AppConfig;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

final class UploadTaskManager {
    public static int unsetId = -1;
    /**
     * onError codes: the upload finished with a 2xx response, or it did not.
     */
    public static final int SUCCESS_CODE = 0;
    public static final int FAILURE_CODE = -1;
    public static int nextId;

    /**
     * Every access to this list in this class happens inside synchronized (tasks).
     */
    public final ArrayList<UploadTask> tasks = new ArrayList<>();
    public final ArrayList<String> taskIds = new ArrayList<>();

    public int maxTasks;
    public String url;
    public final String tag;

    public UploadTaskManager(String url, String tag, AppConfig config) {
        this.url = url;
        this.maxTasks = 5;
        this.tag = tag;
    }

    public void cancelTask(UploadTask task) {
        if (task != null) {
            // The id goes into taskIds before removal, so hasTaskId keeps reporting it after the
            // task has left tasks; this class never takes ids back out.
            synchronized (taskIds) {
                taskIds.add(task.taskId);
            }
            task.running = false;
            removeTask(task.taskId, task.call);
        }
    }

    public UploadTask findTask(String taskId) {
        if (taskId == null) {
            return null;
        }
        synchronized (tasks) {
            for (UploadTask task : tasks) {
                if (taskId.equals(task.taskId)) {
                    return task;
                }
            }
        }
        return null;
    }

    public boolean hasTaskId(String taskId) {
        synchronized (taskIds) {
            return taskIds.contains(taskId);
        }
    }

    /**
     * With a null taskId the list is left alone, but a non-null call is still cancelled.
     */
    public void removeTask(String taskId, Call call) {
        if (taskId != null) {
            synchronized (tasks) {
                for (UploadTask task : tasks) {
                    if (taskId.equals(task.taskId)) {
                        tasks.remove(task);
                        // Leaving the loop right after remove keeps the for-each iterator from
                        // being advanced over a modified list.
                        break;
                    }
                }
            }
        }
        if (null != call) {
            try {
                // Any exception from cancel is swallowed, so removeTask never fails on a call that
                // is already finished or cancelled.
                call.cancel();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public interface UploadTaskCallBack {
        void onError(int code, String errInfo, int reqCode);

        void onProgress(int currentBytes, long totalBytes, long remainBytes);

        void onSuccess(String responseJson);

        void onResponse(Map<String, String> headers, int statusCode);
    }
}
