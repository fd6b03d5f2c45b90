/*
 * Routes mini-app API calls from the JS bridge either to an in-process LocalApi or, when no local
 * handler claims the name, to a remote service over IPC. Each call first checks that the facade
 * has a running activity, then applies the runtime's per-API auth rule, then looks in apiMap, and
 * only then falls back to ipcService. Local handlers come from the built-in module list plus the
 * static globalApis table, which registerModules copies into apiMap. attach must supply ipcService
 * and appInfo before remote calls work; release drops the service, the handlers and the
 * main-thread handler that delivers async IPC replies.
 */
package com.cyvenor.diana.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.aidl.IMiniAppIpcService;
import com.cyvenor.diana.aidl.MiniAppIpcCallback;
import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.sdk.api.ai.ApiAiModule;
import com.cyvenor.diana.sdk.api.audio.inner.InnerAudioModule;
import com.cyvenor.diana.sdk.api.auth.AuthModule;
import com.cyvenor.diana.sdk.api.auth.AuthMsg;
import com.cyvenor.diana.sdk.api.core.JSInterface;
import com.cyvenor.diana.sdk.api.debug.DebugModule;
import com.cyvenor.diana.sdk.api.device.ApiScreenCaptureModule;
import com.cyvenor.diana.sdk.api.device.BatteryModule;
import com.cyvenor.diana.sdk.api.device.ClipboardModule;
import com.cyvenor.diana.sdk.api.device.DeviceInfoModule;
import com.cyvenor.diana.sdk.api.device.DianaHandleModule;
import com.cyvenor.diana.sdk.api.device.ShortCutModule;
import com.cyvenor.diana.sdk.api.device.SystemInfoModule;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.error.remote.RemoteApiInvokeError;
import com.cyvenor.diana.sdk.api.file.FileModule;
import com.cyvenor.diana.sdk.api.media.MediaModule;
import com.cyvenor.diana.sdk.api.network.DownloadModule;
import com.cyvenor.diana.sdk.api.network.RequestModule;
import com.cyvenor.diana.sdk.api.network.UploadModule;
import com.cyvenor.diana.sdk.api.pay.PayModule;
import com.cyvenor.diana.sdk.api.report.ReportModule;
import com.cyvenor.diana.sdk.api.rtc.RTCModuleBridge;
import com.cyvenor.diana.sdk.api.sensor.ApiShake;
import com.cyvenor.diana.sdk.api.storage.StorageModule;
import com.cyvenor.diana.sdk.api.ui.PageModule;
import com.cyvenor.diana.sdk.api.user.UserModule;
import com.cyvenor.diana.sdk.api.websocket.WebSocketModule;
import com.cyvenor.diana.sdk.api.webview.ApiGameModule;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.interfaces.OnEventListener;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.model.Event;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * apis 管理
 */
public final class ApisManager {

    /**
     * Shared by every ApisManager; its entries are copied into a manager's apiMap only when
     * registerModules runs, so a global API registered later is not seen by managers that already
     * exist.
     */
    public static final Map<String, LocalApi> globalApis = new HashMap<>();

    // api map
    public final Map<String, LocalApi> apiMap = new HashMap<>();

    // miniapp ipc service
    public IMiniAppIpcService ipcService;

    /**
     * Supplies the app id put on each IPC request; set together with ipcService by attach.
     */
    public MiniAppInfo appInfo;

    /**
     * Main-looper handler used to hand async IPC replies back to the main thread; release sets it
     * to null, after which late replies are dropped.
     */
    public Handler handler = null;

    /**
     * Builds a manager with all built-in and global handlers already in apiMap; the remote path
     * stays unavailable until attach is called.
     */
    public ApisManager() {
        handler = new Handler(Looper.getMainLooper());
        registerModules();
    }

    /**
     * register a global api, not bound with a miniapp
     */
    public static void registerGlobalApi(LocalApi api) {
        // A null api or an empty name list registers nothing; blank names are skipped, and a name
        // already present is replaced by this api.
        if (api != null && api.apis() != null && api.apis().length > 0) {
            for (String item : api.apis()) {
                if (!TextUtils.isEmpty(item)) {
                    globalApis.put(item, api);
                }
            }
        }
    }

    /**
     * Same rules as registerGlobalApi but into this manager's apiMap, so the most recently
     * registered api wins for a given name.
     */
    public final void registerApi(LocalApi api) {
        if (api != null && api.apis() != null && api.apis().length > 0) {
            for (String item : api.apis()) {
                if (!TextUtils.isEmpty(item)) {
                    apiMap.put(item, api);
                }
            }
        }
    }

    public void invokeAsync(@NonNull Event event, IBridge bridge) throws JSONException {
        MiniLog.d("ApisManager", "invokeAsync : " + event);
        // Every outcome, local or remote, reaches JS through this callback built from the event
        // and bridge.
        final ICallback callback = new JSInterface.ApiCallback(event, bridge);

        //是否有宿主
        DianaFacade dianaFacade = bridge.getDianaFacade();
        // Without a facade or its activity the app is treated as not running, and the call fails
        // before any auth or handler lookup.
        if (dianaFacade == null || dianaFacade.getActivity() == null) {
            //返回提示
            callback.onApiError(new CommonApiError(-1, "miniApp is not running. api:" + event.getName()));
            return;
        }

        //切面授权控制
        try {
            // A rule whose state is anything but 1 denies the call, with the rule's reason
            // appended when present; an API with no rule is allowed. Any exception during the
            // lookup is logged and the call continues as if no rule applied.
            String appId = dianaFacade.appId;
            AuthMsg authMsg = MiniAppProcess.getInstance().getRuntime(appId).config.getAuthMsg(event.getName());
            if (authMsg != null && authMsg.state != 1) {
                String msg = "auth denied";
                if (!TextUtils.isEmpty(authMsg.reason)) {
                    msg += ", " + authMsg.reason;
                }
                callback.onApiError(new CommonApiError(-1, msg));
                return;
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }

        // Local handlers take priority; a name found in apiMap never reaches the IPC service.
        LocalApi api = apiMap.get(event.getName());
        if (api != null) {
            api.invoke(bridge, event.getName(), event.getParam(), callback);
            return;
        }

        // With no service attached the remote path fails at once with NOT_CONNECTED.
        if (ipcService == null) {
            callback.onApiError(RemoteApiInvokeError.NOT_CONNECTED);
            return;
        }
        // callback
        final MiniAppIpcCallback.Stub ipcCallback = new MiniAppIpcCallback.Stub() {
            @Override
            public void onComplete(MiniAppIpcResponse response) {
                Handler h = getHandler(ApisManager.this);
                // A null handler means release has run; the reply is dropped.
                if (h == null)
                    return;
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && callback != null) {
                            if (response.isSuccess()) {
                                callback.onSuccess(response.getData());
                            } else {
                                // Failure data, when present, is carried inside the error so JS
                                // can read it.
                                if (response.getData() != null) {
                                    callback.onApiError(new RemoteApiInvokeError(response.getCode(), response.getMsg(), response.getData()));
                                } else {
                                    callback.onApiError(new RemoteApiInvokeError(response.getCode(), response.getMsg()));
                                }
                            }
                        }
                    }
                });
            }
        };

        // request
        final MiniAppIpcRequest request = new MiniAppIpcRequest(appInfo.getAppId());
        // Request data starts as the raw param string and is replaced below when params are
        // present.
        request.setEvent(event.getName());
        request.setData(event.getParam());

        // invoke
        try {
            // Non-empty params must parse as a JSON object; the facade's app id is added under
            // __appId__, so {"k":1} is sent as {"k":1,"__appId__":"<id>"}. A parse failure lands
            // in the catch and is reported as NOT_CONNECTED.
            if (!TextUtils.isEmpty(event.getParam())) {
                JSONObject jsonObject = new JSONObject(event.getParam());
                jsonObject.put("__appId__", dianaFacade.miniAppInfo.getAppId());
                request.setData(jsonObject.toString());
            }

            ipcService.invokeAsync(request, ipcCallback);
        } catch (Exception e) {
            MiniLog.e(e);
            e.printStackTrace();
            // Any failure while building or sending the request, including a binder error, is
            // reported to JS as NOT_CONNECTED.
            callback.onApiError(RemoteApiInvokeError.NOT_CONNECTED);
        }
    }

    /**
     * Synchronous twin of invokeAsync with the same checks in the same order, returning a
     * JsBridgeInvokeResponse instead of using a callback; the remote call waits on the calling
     * thread for the service's answer.
     */
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, @NonNull Event event) throws JSONException {
        MiniLog.d("ApisManager", "invokeSync : " + event);
        LocalApi api = apiMap.get(event.getName());

        //是否有宿主
        DianaFacade dianaFacade = bridge.getDianaFacade();
        if (dianaFacade == null || dianaFacade.getActivity() == null) {
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "miniApp is not running. api:" + event.getName()));
        }

        //切面授权控制
        try {
            String appId = bridge.getDianaFacade().appId;
            AuthMsg authMsg = MiniAppProcess.getInstance().getRuntime(appId).config.getAuthMsg(event.getName());
            if (authMsg != null && authMsg.state != 1) {
                String msg = "auth denied";
                if (!TextUtils.isEmpty(authMsg.reason)) {
                    msg += ", " + authMsg.reason;
                }
                return JsBridgeInvokeResponse.fail(new CommonApiError(-1, msg));
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }

        if (api != null) {
            return api.invokeSync(bridge, event.getName(), event.getParam());
        }

        if (ipcService == null) {
            return JsBridgeInvokeResponse.fail(RemoteApiInvokeError.NOT_CONNECTED);
        }

        // request
        final MiniAppIpcRequest request = new MiniAppIpcRequest(appInfo.getAppId());
        request.setEvent(event.getName());
        request.setData(event.getParam());

        try {
            if (!TextUtils.isEmpty(event.getParam())) {
                JSONObject jsonObject = new JSONObject(event.getParam());
                jsonObject.put("__appId__", dianaFacade.miniAppInfo.getAppId());
                request.setData(jsonObject.toString());
            }

            MiniAppIpcResponse response = ipcService.invoke(request);
            // A null reply is treated like a missing connection.
            if (response == null) {
                return JsBridgeInvokeResponse.fail(RemoteApiInvokeError.NOT_CONNECTED);
            }

            if (response.isSuccess()) {
                // Reply data is parsed into a JSON element for the response; on failure only code
                // and message are kept, whereas the async path also passes data.
                return JsBridgeInvokeResponse.success(MiniAppJson.parseJsonElement(response.getData()));
            } else {
                return JsBridgeInvokeResponse.fail(new RemoteApiInvokeError(response.getCode(), response.getMsg()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            MiniLog.e(e);
            return JsBridgeInvokeResponse.fail(RemoteApiInvokeError.NOT_CONNECTED);
        }
    }

    /**
     * Registered after the built-in modules, so it replaces any earlier handler for the same
     * names.
     */
    public void registerPageModule(OnEventListener onEventListener) {
        registerApi(new PageModule(onEventListener));
    }

    /**
     * Must run before any remote call: both IPC paths read appInfo once ipcService is non-null.
     */
    public void attach(IMiniAppIpcService ipcService, MiniAppInfo appInfo) {
        this.ipcService = ipcService;
        this.appInfo = appInfo;
    }

    /**
     * Removes pending posted replies and nulls the handler so IPC replies arriving later are
     * discarded; calling registerModules again recreates the handler.
     */
    public void release() {
        this.ipcService = null;
        this.apiMap.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Returns null after release; callers check before posting.
     */
    public static Handler getHandler(ApisManager manager) {
        return manager.handler;
    }

    /**
     * Registration order sets priority: later entries replace earlier ones for the same name, so
     * global APIs override built-ins and RTCModuleBridge overrides both.
     */
    public final void registerModules() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        registerApi(new StorageModule());
        registerApi(new RequestModule());
        registerApi(new ClipboardModule());
        registerApi(new DebugModule());
        registerApi(new UserModule());
        registerApi(new PayModule());
        registerApi(new DeviceInfoModule());
        registerApi(new WebSocketModule());
        registerApi(new ApiShake());
        registerApi(new ApiMessageToHost());
        registerApi(new SystemInfoModule());
        registerApi(new BatteryModule());
        registerApi(new DianaHandleModule());
        registerApi(new ReportModule());
        registerApi(new AuthModule());
        registerApi(new MediaModule());
        registerApi(new UploadModule());
        registerApi(new DownloadModule());
        registerApi(new ShortCutModule());
        registerApi(new InnerAudioModule());
        registerApi(new ApiAiModule());
        registerApi(new ApiMessageToHost());
        registerApi(new ShareLocalModule());
        registerApi(new ApiGameModule());
        registerApi(new FileModule());
        registerApi(new ApiVibration());
        registerApi(new ApiSystemAppAuth());
        registerApi(new ApiScreenCaptureModule());
        registerApi(new ApiTabBar());
        registerApi(new ApiOperateMiniApp());
        registerApi(new ShareMultiMenuModule());

        // Each global api is registered under all of its own names, once per name in the table;
        // repeating the put leaves the same mapping.
        for (HashMap.Entry<String, LocalApi> entry : globalApis.entrySet()) {
            String key = entry.getKey();
            registerApi(globalApis.get(key));
        }

        /**
         * rtc通话能力支持
         */
        try {
            // A failure constructing or registering the RTC bridge is ignored so the other modules
            // stay available.
            registerApi(new RTCModuleBridge());
        } catch (Exception e) {
        }
    }
}
