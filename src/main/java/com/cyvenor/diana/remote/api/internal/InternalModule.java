/*
 * Handles internal events between the mini-app side and the main side. invokeSync sends
 * "__onEventToMain__" to the listener registered under the request's uuidKey. Failing that, it
 * goes to the host listener, with the process name and the Activity hosting the app's view.
 * "onVideoEventObStateChange" passes a boolean to the video-observer service, and
 * "__on_callFromMainSync" answers a "checkSo" query through handleCheckSo. invoke handles the same
 * video event without replying, and "__on_callFromMain" with type "checkUpdate" starts an app
 * update check and completes the callback. Unknown events give null from invokeSync and no
 * callback from invoke.
 */
package com.cyvenor.diana.remote.api.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaCommonParamService;
import com.cyvenor.diana.remote.open.IDianaVideoEventObService;
import com.cyvenor.diana.sdk.api.RemoteApi;
import com.cyvenor.diana.sdk.interfaces.IDianaAppEvtListener;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalModule extends RemoteApi {

    @Override
    public String[] apis() {
        return new String[]{"onVideoEventObStateChange", "__onEventToMain__", "__on_callFromMain", "__on_callFromMainSync"};
    }

    @Override
    public MiniAppIpcResponse invokeSync(@NonNull MiniAppIpcRequest request) {
        String event = request.getEvent();
        if (TextUtils.equals(event, "__onEventToMain__")) {
            try {
                // request to event from diana
                JSONObject json = new JSONObject(request.getData());
                Bundle args = new Bundle();
                args.putString("appId", json.optString("appId"));
                args.putString("type", json.optString("type"));
                args.putString("data", json.optString("data"));
                // Defaulting to "" means a request without uuidKey skips targeted delivery and
                // goes straight to the host listener.
                String uuidKey = json.optString("uuidKey", "");
                args.putString("uuidKey", uuidKey);
                if (!TextUtils.isEmpty(uuidKey)) {
                    // try to sync to uuid listener first
                    IDianaAppEvtListener listener = MiniAppProcess.getInstance().appEvtListeners.get(uuidKey);
                    if (null != listener) {
                        listener.onCardDianaAppEvent(args);
                        return new MiniAppIpcResponse(0, "ok", "");
                    }
                }
                //sync event to listener
                if (MiniAppProcess.getInstance().hostListener != null) {
                    final String processName = ProcessUtils.getProcessName();
                    // activity stays null when the view lookup fails, for instance because no view
                    // exists for the appId, or when the view's context is not an Activity; the
                    // host listener may therefore receive null.
                    Activity activity = null;
                    try {
                        Activity contextAct = null;
                        Context context = MiniAppProcess.getInstance().getDianaView(request.appId).getContext();
                        if (context instanceof Activity) {
                            contextAct = (Activity) context;
                        }
                        activity = contextAct;
                    } catch (Exception ignored) {
                    }
                    MiniAppProcess.getInstance().hostListener.onDianaEvent(args, processName, activity);
                }
            } catch (Exception e) {
                MiniLog.e(e);
            }
            // The reply is "ok" whether or not any listener received the event.
            return new MiniAppIpcResponse(0, "ok", "");
        } else if (TextUtils.equals(event, "onVideoEventObStateChange")) {
            IDianaVideoEventObService videoEventObService = DianaOpenServiceRegistry.getService(IDianaVideoEventObService.class);
            if (null != videoEventObService) {
                try {
                    JSONObject dataObj = new JSONObject(request.getData());
                    // A missing "state" key is read as false.
                    videoEventObService.onObserveStateChange(dataObj.optBoolean("state"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return new MiniAppIpcResponse(0, "ok", "");
        } else if ("__on_callFromMainSync".equals(event)) {
            try {
                JSONObject extraObj = new JSONObject(request.getData());
                // Unparseable data gives null, as does any type handleCheckSo does not handle.
                return handleCheckSo(extraObj);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Only type "checkSo" is answered; any other type, a null object or a missing common-param
     * service gives null. The reply data is {"result": true or false} from isThirdLibPrepared.
     */
    public final MiniAppIpcResponse handleCheckSo(JSONObject extraObj) {
        if (null == extraObj) {
            return null;
        }
        String type = extraObj.optString("type", "");
        switch (type) {
            case "checkSo":
                // A missing or non-numeric "data" value reads as 0.
                int architectureType = extraObj.optInt("data", 0);
                IDianaCommonParamService commonParamService = DianaOpenServiceRegistry.getService(IDianaCommonParamService.class);
                if (null == commonParamService) {
                    return null;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("libType", architectureType);
                // Only 1 and 2 map to a library name; for example, data 2 sends libType 2 with its
                // name, while data 0 sends libType 0 and no libName.
                if (architectureType == 1) {
                    bundle.putString("libName", "tongbaoSdk");
                } else if (architectureType == 2) {
                    bundle.putString("libName", "7niuSdk");
                }

                boolean soExist = commonParamService.isThirdLibPrepared(bundle);
                JSONObject dataObj = new JSONObject();
                try {
                    dataObj.put("result", soExist);
                } catch (JSONException ignore) {
                }
                return new MiniAppIpcResponse(0, "", dataObj.toString());
        }
        return null;
    }

    @Override
    public void invoke(@NonNull MiniAppIpcRequest request, @NonNull IpcCallbackWrapper callback) {
        String event = request.getEvent();
        if (TextUtils.equals(event, "onVideoEventObStateChange")) {
            // this event was nocare for callback
            IDianaVideoEventObService videoEventObService = DianaOpenServiceRegistry.getService(IDianaVideoEventObService.class);
            if (null != videoEventObService) {
                try {
                    JSONObject dataObj = new JSONObject(request.getData());
                    videoEventObService.onObserveStateChange(dataObj.optBoolean("state"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(event, "__on_callFromMain")) {
            // call from main
            try {
                JSONObject extraObj = new JSONObject(request.getData());
                String type = extraObj.optString("type");
                // Types other than "checkUpdate" leave the callback uncompleted.
                switch (type) {
                    case "checkUpdate":
                        // check app update from main
                        IDianaCommonParamService commonParamService = DianaOpenServiceRegistry.getService(IDianaCommonParamService.class);
                        if (null != commonParamService) {
                            commonParamService.goAndCheckAppUpdate();
                        }
                        // Completes with "ok" even when no common-param service is registered and
                        // no check was started.
                        callback.onComplete(new MiniAppIpcResponse(0, "ok", ""));
                        break;
                }
            } catch (Exception e) {
                // Any exception, including unparseable request data or a failure inside
                // goAndCheckAppUpdate, completes the callback with -1 and "failed".
                callback.onComplete(new MiniAppIpcResponse(-1, "failed", ""));
            }
        }
    }
}
