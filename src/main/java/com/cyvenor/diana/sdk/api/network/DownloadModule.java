/*
 * Bridge API that lets mini apps create and abort file downloads. invokeSync handles
 * createDownloadTask: it returns a new task id at once and runs startDownload on the shared
 * executor. startDownload builds a DownloadTask under the app's DownloadTaskManager and reports
 * headers, progress, success and failure as onDownloadTaskStateChange events. invoke handles
 * operateDownloadTask, whose only operation is abort. Failure events are suppressed once a task is
 * marked aborted, so an abort yields a single fail event.
 */
package com.cyvenor.diana.sdk.api.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.api.file.MgStoreFileObj;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.Md5Utils;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载模块
 */
public final class DownloadModule extends LocalApi {

  public final String moduleName = "download";
  public final String stateChangeEventName = "onDownloadTaskStateChange";

  /**
   * 200 * 1024 * 1024 = 209,715,200 bytes; this value is copied into every task's maxFileSize.
   */
  public final int maxFileSize = 200 * 1024 * 1024;

  @Override
  public String[] apis() {
    return new String[] {"createDownloadTask", "operateDownloadTask"};
  }

  @Override
  public void invoke(final IBridge bridge, String apiName, String params, @NonNull final ICallback callback) {
    final JSONObject data;
    try {
      data = new JSONObject(params);
    } catch (Exception e) {
      // A params string that is not valid JSON is reported with a -1 error.
      callback.onApiError(new CommonApiError(-1, "params is invalid"));
      return;
    }
    String downloadTaskId = data.optString("downloadTaskId");
    if (TextUtils.isEmpty(downloadTaskId)) {
      callback.onApiError(new CommonApiError(-1, "downloadTaskId is null"));
      return;
    }
    String operationType = data.optString("operationType");
    if (TextUtils.isEmpty(operationType)) {
      callback.onApiError(new CommonApiError(-1, "operationType is null"));
      return;
    }

    // Only "abort" is handled; any other value, for example "pause", gets the unknown
    // operationType error.
    if (operationType.equals("abort")) {
      // Managers are keyed by appUniqueId, so a task id is looked up only among the calling app's
      // own tasks.
      DownloadTaskManager manager = DownloadHelper.getInstance().getTaskManager(bridge.getDianaFacade().appUniqueId);
      if (manager == null) {
        callback.onApiError(new CommonApiError(-1, "cannot found task"));
        return;
      }
      DownloadTask task = manager.getTask(downloadTaskId);
      if (task == null) {
        callback.onApiError(new CommonApiError(-1, "cannot found task, downloadTaskId:" + downloadTaskId));
        return;
      }
      manager.abort(task);
      // Success is returned to the caller before the fail/abort state event is published.
      callback.onSuccess(null);

      JSONObject publishStopEvent = new JSONObject();
      try {
        publishStopEvent.put("downloadTaskId", downloadTaskId);
        publishStopEvent.put("state", "fail");
        publishStopEvent.put("errMsg", "abort");

        publishEvent(bridge, publishStopEvent);
      } catch (Exception ignore) {
      }
    } else {
      callback.onApiError(new CommonApiError(-1, "unknown operationType:" + operationType));

    }
  }

  @Override
  public JsBridgeInvokeResponse invokeSync(final IBridge bridge, final String apiName, String params) {
    // Only createDownloadTask is handled synchronously; every other name is answered here without
    // parsing params.
    if (!"createDownloadTask".equals(apiName)) {
      return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "not support api: " + apiName));
    }

    JSONObject data = null;
    try {
      data = new JSONObject(params);
    } catch (Exception e) {
      MiniLog.error(e);
    }
    if (data == null) {
      return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "Create downloadTask failed"));
    }

    DownloadHelper.getInstance();
    // The id is allocated before any download work starts and is returned as a string, for example
    // "2" on the first call.
    final int taskId = DownloadHelper.nextTaskId();
    Map output = new HashMap<>();
    output.put("downloadTaskId", String.valueOf(taskId));

    final JSONObject requestJson = data;
    // 异步开始下载，提升同步响应
    MiniAppProcess.getInstance().getExecutors().execute(new Runnable() {
      @Override
      public void run() {
        startDownload(bridge, requestJson, "" + taskId);
      }
    });

    return JsBridgeInvokeResponse.success(output);
  }

  /**
   * True only when the app has a manager and that manager reports this task id as aborted; the
   * fail callbacks use it to avoid a second fail event after abort.
   */
  private static boolean dispatchToTaskManager(String appUniqueId, String downloadTaskId) {
    DownloadTaskManager manager = DownloadHelper.getInstance().getTaskManager(appUniqueId);
    if (manager != null) {
      if (manager.isAborted(downloadTaskId)) {
        return true;
      }
    }
    return false;
  }

  public final void publishStateEvent(IBridge bridge, String downloadTaskId, String state, String errMsg) {
    JSONObject publishStopEvent = new JSONObject();
    try {
      publishStopEvent.put("downloadTaskId", downloadTaskId);
      publishStopEvent.put("state", state);
      publishStopEvent.put("errMsg", errMsg);

      // webView components publish through the bridge with "-1" as the third argument; other
      // components send through the runtime found by appId, not appUniqueId.
      if ("webView".equals(bridge.getComponentName())) {
        bridge.publish(stateChangeEventName, publishStopEvent.toString(), "-1");
      } else {
        MiniAppProcess.getInstance().getRuntime(bridge.getDianaFacade().appId).eventSendHelper.send(stateChangeEventName, publishStopEvent.toString());
      }
    } catch (Exception e) {
      MiniLog.error(e);
    }
  }

  public final void publishEvent(IBridge bridge, JSONObject jsonObject) {
    try {
      if ("webView".equals(bridge.getComponentName())) {
        bridge.publish(stateChangeEventName, jsonObject.toString(), "-1");
      } else {
        MiniAppProcess.getInstance().getRuntime(bridge.getDianaFacade().appId).eventSendHelper.send(stateChangeEventName, jsonObject.toString());
      }
    } catch (Exception e) {
      MiniLog.error(e);
    }
  }

  public final void startDownload(final IBridge bridge, final JSONObject data, final String downloadTaskId) {
    final String appUniqueId = bridge.getDianaFacade().appUniqueId;
    String filePath = data.optString("filePath");
    final String url = data.optString("url");
    // The timeout defaults to 60000 when it is absent; an explicit zero or negative value falls
    // back to NetworkHelper.getTimeout with the app config.
    int timeout = data.optInt("timeout", 60000);
    Map<String, String> networkHeaders = NetworkHelper.getHeaders(
        data, bridge.getDianaFacade().appConfig);
    if (timeout <= 0) {
      timeout = NetworkHelper.getTimeout(bridge.getDianaFacade().appConfig, 1);
    }
    if (TextUtils.isEmpty(url)) {
      // An empty url produces a fail event and no task is created.
      publishStateEvent(bridge, downloadTaskId, "fail", "url is null");
      return;
    }

    DownloadTaskManager.DownloadTaskAPICallBack downloadTaskAPICallBack = new DownloadTaskManager.DownloadTaskAPICallBack() {
      @Override
      public void onFail(String errMsg) {
        if (!dispatchToTaskManager(appUniqueId, downloadTaskId)) {
          publishStateEvent(bridge, downloadTaskId, "fail", errMsg);
        }
      }

      @Override
      public void onHeadersReceived(Map<String, String> hearders, int statusCode) {
        JSONObject publishData = new JSONObject();
        try {
          publishData.put("downloadTaskId", downloadTaskId);
          publishData.put("statusCode", statusCode);
          publishData.put("state", "headersReceived");
          publishData.put("data", new JSONObject(hearders).toString());

          publishEvent(bridge, publishData);
        } catch (JSONException ignore) {
        }
      }

      @Override
      public void onDownloadResult(int errorCode, String errorMsg, String path, int statusCode) {
        MiniLog.info("download", String.format("onDownloadResult errMsg = %d, mimeType = %s, filePath = %s, statusCode = %s", errorCode, errorMsg, path, statusCode));
        // An errorCode of 1 means failure; any other code tries to register the file, passing
        // errorMsg in the argument slot that the log above labels mimeType.
        if (1 != errorCode) {
          MgStoreFileObj tempFileObj = MgStoreFileManager.createFileObj(appUniqueId, path, errorMsg, true);
          if (tempFileObj != null) {
            MiniLog.info("download",String.format("result localId %s", tempFileObj.localId));
            JSONObject publishStopEvent = new JSONObject();
            try {
              publishStopEvent.put("downloadTaskId", downloadTaskId);
              publishStopEvent.put("tempFilePath", tempFileObj.localId);
              // tempFilePath and filePath both carry the same localId.
              publishStopEvent.put("filePath", tempFileObj.localId);
              publishStopEvent.put("statusCode", statusCode);
              publishStopEvent.put("state", "success");

              publishEvent(bridge, publishStopEvent);
              return;
            } catch (JSONException ignore) {
              return;
            }
          }
        }

        // Reached when errorCode is 1 or the file object could not be created.
        if (!dispatchToTaskManager(appUniqueId, downloadTaskId)) {
          publishStateEvent(bridge, downloadTaskId, "fail", "download fail");
        }
      }

      @Override
      public void onProgressUpdate(int progress, long totalBytesWritten, long totalBytesExpectedToWrite) {
        JSONObject publishStopEvent = new JSONObject();
        try {
          publishStopEvent.put("downloadTaskId", downloadTaskId);
          publishStopEvent.put("state", "progressUpdate");
          publishStopEvent.put("progress", progress);
          publishStopEvent.put("totalBytesWritten", totalBytesWritten);
          publishStopEvent.put("totalBytesExpectedToWrite", totalBytesExpectedToWrite);

          publishEvent(bridge, publishStopEvent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };

    DownloadTaskManager downloadTaskManager = DownloadHelper.getInstance().getTaskManager(bridge.getDianaFacade().appUniqueId);
    if (downloadTaskManager == null) {
      // The manager is created with appUniqueId, "diana" and 5, and it is registered only if no
      // entry was added meanwhile; otherwise this call uses the registered one.
      downloadTaskManager = new DownloadTaskManager(appUniqueId, "diana", 5);
      DownloadHelper helper = DownloadHelper.getInstance();
      synchronized (helper.taskManagers) {
        if (!helper.taskManagers.containsKey(appUniqueId)) {
          helper.taskManagers.put(appUniqueId, downloadTaskManager);
        } else {
          downloadTaskManager = helper.getTaskManager(appUniqueId);
        }
      }
    }

    DownloadTask task = null;
    synchronized (downloadTaskManager.tasks) {
      // At most maxTaskCount tasks can be held at once; when the list is full, onFail("max
      // connected") publishes a fail event unless the task is already aborted.
      if (downloadTaskManager.tasks.size() < downloadTaskManager.maxTaskCount) {
        new File(downloadTaskManager.downloadDir).mkdirs();
        // The target is the download dir plus the MD5 of the url plus "temp", so two tasks for the
        // same url share one path; overwrite is set to true below.
        task = new DownloadTask(downloadTaskManager.context, url,
            downloadTaskManager.downloadDir + Md5Utils.stringMd5(url) + "temp", downloadTaskManager.uniqueId,
            new DownloadTaskManager.DownloadTaskCallBack(downloadTaskManager, downloadTaskId, downloadTaskAPICallBack));
        task.headers = networkHeaders;
        task.timeout = timeout;
        task.overwrite = true;
        task.callbacks = new ArrayList<>();
        task.maxFileSize = maxFileSize;
        task.tag = downloadTaskManager.tag;
        task.taskId = downloadTaskId;
        task.apiName = "createDownloadTask";
        synchronized (downloadTaskManager.tasks) {
          downloadTaskManager.tasks.add(task);
        }
      } else {
        downloadTaskAPICallBack.onFail("max connected");
        MiniLog.info("download", "max connected");
      }
    }
    if (task != null) {
      task.run();
    }
  }
}
