/*
 * Serves the upload bridge APIs. createUploadTask returns a task id at once and runs the upload on
 * the process executor. operateUploadTask can abort a running task by that id. startUploadTask
 * checks the arguments, resolves the local file and registers a per-app UploadTaskManager in
 * UploadHelper. It then builds an UploadTask and runs it on the same worker thread. Progress,
 * headers, success and failure reach the page as onUploadTaskStateChange events, sent only when
 * the bridge is an EventSender; the callback's onSuccess carries failure text and emits a "fail"
 * state.
 */
package com.cyvenor.diana.sdk.api.network;

import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.api.file.MgStoreFileObj;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.service.EventSender;
import com.cyvenor.diana.sdk.utils.DianaJsonUtils;
import com.cyvenor.diana.sdk.utils.FileUtil;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadModule extends LocalApi {

    public final String moduleName = "upload";
    public final String createTaskApi = "createUploadTask";
    public final String operateTaskApi = "operateUploadTask";

    @Override
    public String[] apis() {
        // createUploadTask is served by invokeSync and operateUploadTask by invoke.
        return new String[]{createTaskApi, operateTaskApi};
    }

    @Override
    public void invoke(IBridge bridge, String api, String args, @NonNull ICallback callback) {
        JSONObject params = null;
        try {
            params = new JSONObject(args);
        } catch (Exception ignore) {
            callback.onApiError(new CommonApiError(-1, "params is invalid"));
            return;
        }
        String uploadTaskId = params.optString("uploadTaskId");
        if (TextUtils.isEmpty(uploadTaskId)) {
            callback.onApiError(new CommonApiError(-1, "uploadTaskId is null"));
            return;
        }
        String operationType = params.optString("operationType");
        if (TextUtils.isEmpty(operationType)) {
            callback.onApiError(new CommonApiError(-1, "operationType is null"));
            return;
        }
        // Any other operationType, or a case mismatch such as "Abort", falls through to the
        // unknown-operation error.
        if (operationType.equals("abort")) {
            DianaFacade miniAppManager = bridge.getDianaFacade();
            // Managers are keyed by the app's unique id, matching the key used when the task was
            // created.
            UploadTaskManager taskManager = UploadHelper.getInstance().getManager(miniAppManager.appUniqueId);
            if (taskManager == null) {
                callback.onApiError(new CommonApiError(-1, "cannot found task"));
                return;
            }
            UploadTask task = taskManager.findTask(uploadTaskId);
            if (task == null) {
                callback.onApiError(new CommonApiError(-1, "cannot found task, uploadTaskId:" + uploadTaskId));
                return;
            }
            // The caller gets success right after cancelTask. The page then also receives a "fail"
            // state event with errMsg "abort" for the same id.
            taskManager.cancelTask(task);
            callback.onSuccess(null);

            JSONObject abortCallback = new JSONObject();
            try {
                abortCallback.put("uploadTaskId", uploadTaskId);
                abortCallback.put("state", "fail");
                abortCallback.put("errMsg", "abort");
                if (bridge instanceof EventSender) {
                    ((EventSender)bridge).send("onUploadTaskStateChange", abortCallback.toString());
                }
            } catch (Exception ignored) {
            }
            return;
        }
        callback.onApiError(new CommonApiError(-1, "unknown operationType:" + operationType));
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(final IBridge bridge, String api, String args) {

        // Only task creation is synchronous; any other api name fails at once.
        if (!createTaskApi.equals(api)) {
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "not support api: " + api));
        }

        // 请求参数的获取
        JSONObject params = null;
        try {
            params = new JSONObject(args);
        } catch (Exception e) {
            MiniLog.error(e);
        }

        // Malformed JSON was only logged above; the null check turns it into a creation failure.
        if (params == null) {
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "Create uploadTask failed"));
        }
        final JSONObject requestObject = params;

        // The id is allocated before any work so the page can match later state events. The first
        // task in a process returns {"uploadTaskId":"2"}.
        final int taskId = UploadHelper.nextId();
        final Map<String, String> retMap = new HashMap<>();
        retMap.put("uploadTaskId", String.valueOf(taskId));

        // The upload runs off the bridge thread. Any problem found from here on is reported as a
        // "fail" event, not through this return value.
        MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                startUploadTask(bridge, requestObject, "" + taskId);
            }
        });

        return JsBridgeInvokeResponse.success(retMap);
    }

    @WorkerThread
    private void startUploadTask(IBridge bridge, JSONObject requestObject, String taskId) {
        DianaFacade miniAppManager = bridge.getDianaFacade();
        String appId = miniAppManager.appUniqueId;
        // 请求参数的获取
        String path = requestObject.optString("filePath");
        String url = requestObject.optString("url");
        String formFieldName = requestObject.optString("name");
        // optLong yields 0 when timeout is absent, which selects the configured default below.
        long timeout = requestObject.optLong("timeout");
        if (TextUtils.isEmpty(path)) {
            sendUploadFailure(bridge, "" + taskId, "filePath is null");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            sendUploadFailure(bridge, "" + taskId, "url is null");
            return;
        }

        MiniLog.info("upload", "path: " + path);
        //先获得文件的真实路径
        MgStoreFileObj result = MgStoreFileManager.getLocalFile(appId, path);
        if ((result == null) || !new File(result.fileFullPath).exists()) {
            sendUploadFailure(bridge, taskId, "file doesn't exist");
            return;
        }
        MiniLog.info("upload", "real file: " + result.fileFullPath);
        //获取 headers
        Map<String, String> headerParams = NetworkHelper.getHeaders(requestObject, miniAppManager.appConfig);

        if (timeout <= 0) {
            // Takes the fallback timeout from the app config. UploadTask treats the value as
            // milliseconds.
            timeout = NetworkHelper.getTimeout(miniAppManager.appConfig, 1);
        }
        //获取upload taskManager管理类
        UploadTaskManager uploadTaskManager = UploadHelper.getInstance().getManager(miniAppManager.appUniqueId);
        // The manager is created on the first upload for an app and reused afterwards. The
        // containsKey check keeps an already registered manager from being replaced.
        if (uploadTaskManager == null) {
            uploadTaskManager = new UploadTaskManager(appId, "diana", miniAppManager.appConfig);
            UploadHelper uploadHelper = UploadHelper.getInstance();
            if (!uploadHelper.managers.containsKey(appId)) {
                uploadHelper.managers.put(appId, uploadTaskManager);
            }
        }
        String fileName;
        if (path.startsWith("mgfile://")) {
            fileName = FileUtil.getFileName(path);
        } else {
            fileName = "diana_file." + result.fileExt;
        }
        //创建新的task
        UploadTask uploadTask = new UploadTask(appId,
                url,
                formFieldName,
                fileName,
                "diana",
                (int) timeout,
                result.mimeType,
                createCallback(bridge, appId, taskId, result.fileFullPath));
        uploadTask.taskId = taskId;
        uploadTask.headers = headerParams;
        uploadTask.filePath = result.fileFullPath;
        uploadTask.extraFiles = null;
        // Extra form fields travel as text parts before the file part.
        uploadTask.formFields = NetworkHelper.getFormData(requestObject);

        // The scheme is checked before the task is registered. A non-http(s) url is reported
        // through onSuccess, which sends a "fail" event with this message.
        if (!URLUtil.isHttpsUrl(uploadTask.url)
                && !URLUtil.isHttpUrl(uploadTask.url)) {
            uploadTask.callback.onSuccess("protocol must be http or https");
            return;
        }
        //检查队列任务数超出限制
        synchronized (uploadTaskManager.tasks) {
            if (uploadTaskManager.tasks.size() >= uploadTaskManager.maxTasks) {
                uploadTask.callback.onSuccess("max_connected");
                MiniLog.info("upload", "max connected");
                return;
            }
            uploadTaskManager.tasks.add(uploadTask);
        }
        // Runs synchronously on this worker thread; the task removes itself from the manager when
        // it finishes.
        uploadTask.run();
    }

    /**
     * Builds and sends a "fail" state event for the task id with the reason as errMsg. A JSON
     * error is swallowed and nothing is sent.
     */
    public final void sendUploadFailure(IBridge bridge, String taskId, String reason) {
        JSONObject onSuccess = new JSONObject();
        try {
            onSuccess.put("uploadTaskId", taskId);
            onSuccess.put("state", "fail");
            onSuccess.put("errMsg", reason);
            if (bridge instanceof EventSender) {
                ((EventSender)bridge).send("onUploadTaskStateChange", onSuccess.toString());
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Adapts UploadTask callbacks into onUploadTaskStateChange events keyed by taskId.
     */
    public final UploadTaskManager.UploadTaskCallBack createCallback(final IBridge bridge,
                                                                final String appId,
                                                                final String taskId,
                                                                final String fileName) {
        return new UploadTaskManager.UploadTaskCallBack() {
            @Override
            public final void onSuccess(String result) {
                // Failure text is dropped when isAborted reports the task, so an aborted task does
                // not get a second "fail" event.
                if (!isAborted(appId, taskId)) {
                    sendUploadFailure(bridge, taskId, result);
                }
            }

            @Override
            public final void onProgress(int progress, long now, long allSize) {
                JSONObject onProgress = new JSONObject();
                try {
                    onProgress.put("uploadTaskId", taskId);
                    onProgress.put("state", "progressUpdate");
                    onProgress.put("progress", progress);
                    onProgress.put("totalBytesSent", now);
                    onProgress.put("totalBytesExpectedToSend", allSize);
                    if (bridge instanceof EventSender) {
                        ((EventSender)bridge).send("onUploadTaskStateChange", onProgress.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(Map<String, String> headers, int status) {
                JSONObject onSuccess = new JSONObject();
                try {
                    // Header values are converted before serialization. The headers are sent as a
                    // JSON string inside "data", not as a nested object.
                    DianaJsonUtils.convertMapValues(headers);
                    JSONObject headersObj = new JSONObject(headers);
                    onSuccess.put("data", headersObj.toString());
                    onSuccess.put("statusCode", status);
                    onSuccess.put("uploadTaskId", taskId);
                    onSuccess.put("state", "headersReceived");
                    if (bridge instanceof EventSender) {
                        ((EventSender)bridge).send("onUploadTaskStateChange", onSuccess.toString());
                    }
                } catch (Exception ignore) {
                }
            }

            @Override
            public final void onError(int errCode, String errMsg, int status) {
                // onError also reports completion: SUCCESS_CODE means errMsg holds the response
                // body of a 2xx reply. It is sent as a "success" state with the HTTP status.
                if (errCode == UploadTaskManager.SUCCESS_CODE) {
                    MiniLog.debug("upload", String.format("upload ok, fileName: %s, result:%s , errMsg: %d", fileName, errMsg, errCode));
                    JSONObject onSuccess = new JSONObject();
                    try {
                        onSuccess.put("data", errMsg);
                        onSuccess.put("statusCode", status);
                        onSuccess.put("uploadTaskId", taskId);
                        onSuccess.put("state", "success");
                        if (bridge instanceof EventSender) {
                            ((EventSender)bridge).send("onUploadTaskStateChange", onSuccess.toString());
                        }
                    } catch (Exception ignore) {
                    }
                } else {
                    //如果任务已经取消，则不发送失败回调
                    if (!isAborted(appId, taskId)) {
                        MiniLog.debug("upload", String.format("upload err: fileName: %s, result: %s, errMsg: %d", fileName, errMsg, errCode));
                        sendUploadFailure(bridge, taskId, errMsg);
                    }
                }
            }
        };
    }

    /**
     * Returns true only when a manager exists for the app and its hasTaskId reports this id;
     * nothing else is checked.
     */
    public boolean isAborted(String appId, String taskId) {
        UploadTaskManager taskManager = UploadHelper.getInstance().getManager(appId);
        if (taskManager != null && taskManager.hasTaskId(taskId)) {
            MiniLog.info("upload", "upload abort:" + taskId);
            return true;
        }
        return false;
    }

}
