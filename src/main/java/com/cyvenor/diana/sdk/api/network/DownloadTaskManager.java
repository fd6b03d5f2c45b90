/*
 * Holds the download tasks of one mini app (keyed by its unique id): at most maxTaskCount run at
 * once, files go to a per-app download dir, and aborted task ids are remembered so that no fail
 * event follows an abort. DownloadTaskCallBack hands a task's result to the API callback and drops
 * the finished task from the list.
 */
package com.cyvenor.diana.sdk.api.network;

import android.content.Context;

import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Within this class, every access to tasks and abortedIds holds the monitor of the tasks list.
 */
public class DownloadTaskManager {

    public final Context context;
    public final String uniqueId;
    public final String tag;
    public final int maxTaskCount;
    /**
     * Ends with a separator, as in <temp>/download/<uniqueId>/, so a file name can be appended
     * directly.
     */
    public final String downloadDir;
    public final List<DownloadTask> tasks = new ArrayList<>();
    /**
     * Ids are only ever added, so an aborted id stays aborted for the life of the manager.
     */
    public final Set<String> abortedIds = new HashSet<>();

    /**
     * The context comes from the process, not from the caller.
     */
    public DownloadTaskManager(String uniqueId, String tag, int maxTaskCount) {
        this.context = ProcessUtils.getContext();
        this.uniqueId = uniqueId;
        this.tag = tag;
        this.maxTaskCount = maxTaskCount;
        this.downloadDir = StorageUtil.getInternalTempDir(context).getAbsolutePath() + File.separator
                + "download" + File.separator + uniqueId + File.separator;
    }

    /**
     * Linear scan. A null taskId never matches, and when ids repeat, the first one added wins.
     */
    public DownloadTask getTask(String taskId) {
        synchronized (tasks) {
            for (DownloadTask task : tasks) {
                if (taskId != null && taskId.equals(task.taskId)) return task;
            }
        }
        return null;
    }

    /**
     * The task is marked and removed under the lock, but the network cancel runs after the lock is
     * released.
     */
    public void abort(DownloadTask task) {
        synchronized (tasks) {
            abortedIds.add(task.taskId);
            tasks.remove(task);
        }
        task.abort();
    }

    /**
     * True for any id ever passed through abort, including null.
     */
    public boolean isAborted(String taskId) {
        synchronized (tasks) {
            return abortedIds.contains(taskId);
        }
    }

    /**
     * The callback a DownloadTask drives: onHeadersReceived comes before any progress, and each
     * path through run ends in onFail or onDownloadResult.
     */
    public interface DownloadTaskAPICallBack {
        void onFail(String errMsg);

        void onHeadersReceived(Map<String, String> headers, int statusCode);

        /**
         * errorCode 0 成功, 1 失败; 成功时 errorMsg 为文件扩展名.
         */
        void onDownloadResult(int errorCode, String errorMsg, String path, int statusCode);

        void onProgressUpdate(int progress, long totalBytesWritten, long totalBytesExpectedToWrite);
    }

    /**
     * Wraps the API callback and removes the task from the manager when it ends, finding the task
     * by id instead of holding a reference.
     */
    public static class DownloadTaskCallBack implements DownloadTaskAPICallBack {
        public final DownloadTaskManager manager;
        public final String taskId;
        public final DownloadTaskAPICallBack apiCallBack;

        public DownloadTaskCallBack(DownloadTaskManager manager, String taskId, DownloadTaskAPICallBack apiCallBack) {
            this.manager = manager;
            this.taskId = taskId;
            this.apiCallBack = apiCallBack;
        }

        /**
         * getTask and remove take the lock separately, so the task may already be gone by the time
         * remove runs, in which case remove does nothing.
         */
        private void finish() {
            DownloadTask task = manager.getTask(taskId);
            if (task != null) {
                synchronized (manager.tasks) {
                    manager.tasks.remove(task);
                }
            }
        }

        @Override
        public void onFail(String errMsg) {
            // Removal happens before the API callback, so the callback already sees the list
            // without this task.
            finish();
            apiCallBack.onFail(errMsg);
        }

        @Override
        public void onHeadersReceived(Map<String, String> headers, int statusCode) {
            // Forwarded as is; the task stays in the list.
            apiCallBack.onHeadersReceived(headers, statusCode);
        }

        @Override
        public void onDownloadResult(int errorCode, String errorMsg, String path, int statusCode) {
            finish();
            apiCallBack.onDownloadResult(errorCode, errorMsg, path, statusCode);
        }

        @Override
        public void onProgressUpdate(int progress, long totalBytesWritten, long totalBytesExpectedToWrite) {
            // Forwarded as is; progress never changes the list.
            apiCallBack.onProgressUpdate(progress, totalBytesWritten, totalBytesExpectedToWrite);
        }
    }
}
