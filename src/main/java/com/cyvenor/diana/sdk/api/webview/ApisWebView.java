/*
 * Routes JS-bridge calls from a web-view mini app either to in-process handlers or, over IPC, to a
 * remote service. Handlers sit in a name-to-IApi map filled by the instance initializer, then by
 * init, then by the global registry. Because later entries replace earlier ones, the global APIs
 * win. Names backed by a LocalApi run locally, and all others go to ipcService with the mini app's
 * appId. Asynchronous IPC results are posted back to the main-looper handler. init must run before
 * any remote call, since it sets miniAppInfo and ipcService. release drops the service, the map
 * and pending posts.
 */
package com.cyvenor.diana.sdk.api.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.aidl.IMiniAppIpcService;
import com.cyvenor.diana.aidl.MiniAppIpcCallback;
import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.remote.UserOperateAppModel;
import com.cyvenor.diana.remote.api.auth.LoginModule;
import com.cyvenor.diana.remote.api.router.RouterModule;
import com.cyvenor.diana.remote.api.share.ShareModule;
import com.cyvenor.diana.remote.api.video.VideoModule;
import com.cyvenor.diana.sdk.api.ApiMessageInputDialog;
import com.cyvenor.diana.sdk.api.ApiMessageToHost;
import com.cyvenor.diana.sdk.api.ApiOperateMiniApp;
import com.cyvenor.diana.sdk.api.ApiSystemAppAuth;
import com.cyvenor.diana.sdk.api.ApiVibration;
import com.cyvenor.diana.sdk.api.IApi;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.PageVideoModule;
import com.cyvenor.diana.sdk.api.ShareLocalModule;
import com.cyvenor.diana.sdk.api.ShareMultiMenuModule;
import com.cyvenor.diana.sdk.api.ai.ApiAiModule;
import com.cyvenor.diana.sdk.api.audio.inner.InnerAudioModule;
import com.cyvenor.diana.sdk.api.core.JSInterface;
import com.cyvenor.diana.sdk.api.device.ApiScreenCaptureModule;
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
import com.cyvenor.diana.sdk.api.storage.StorageModule;
import com.cyvenor.diana.sdk.api.ui.WebViewJSModule;
import com.cyvenor.diana.sdk.api.user.UserModule;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.model.Event;
import com.cyvenor.diana.sdk.service.EventSender;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class ApisWebView {

    /**
     * Main-looper handler used to deliver IPC results. release nulls it, so results arriving
     * afterwards are dropped.
     */
    public Handler handler;

    /**
     * Keyed by action name. A name registered twice keeps the last module, so registration order
     * decides which handler serves a shared name.
     */
    public final Map<String, IApi> apiMap = new HashMap<String, IApi>();

    /**
     * Null until init and again after release. While null, every non-local call fails with
     * NOT_CONNECTED.
     */
    public IMiniAppIpcService ipcService;

    public MiniAppInfo miniAppInfo;

    public EventSender eventSender;

    {
        // Runs for every instance before any constructor body. If one module constructor throws,
        // the modules after it are not registered, but the error is only logged and the instance
        // is still built.
        handler = new Handler(Looper.getMainLooper());
        try {
            registerApi(new LoginModule());
            registerApi(new UserModule());
            registerApi(new ShareModule());
            registerApi(new SystemInfoModule());
            registerApi(new DeviceInfoModule());
            registerApi(new RouterModule());
            registerApi(new DownloadModule());
            registerApi(new ReportModule());
            registerApi(new VideoModule());
            registerApi(new ShortCutModule());
            registerApi(new ApiMessageToHost());
            registerApi(new ShareLocalModule());
            registerApi(new PageVideoModule());
            registerApi(new PayModule());
            registerApi(new UserOperateAppModel());
            registerApi(new InnerAudioModule());
            registerApi(new ClipboardModule());
            registerApi(new DianaHandleModule());
            registerApi(new ShareMultiMenuModule());
            registerApi(new MediaModule());
            registerApi(new FileModule());
            registerApi(new UploadModule());
            registerApi(new ApiOperateMiniApp());
            registerApi(new RequestModule());
            registerApi(new ApiAiModule());
            registerApi(new ApiVibration());
            registerApi(new ApiSystemAppAuth());
        } catch (Exception e) {
            MiniLog.error(e);
        }
    }

    public final void registerApi(IApi api) {
        // Skips a null module or one that declares no names. Null or empty names inside the list
        // are skipped individually.
        if (api == null || api.apis() == null || api.apis().length <= 0) {
            return;
        }
        for (String action : api.apis()) {
            if (!TextUtils.isEmpty(action)) {
                apiMap.put(action, api);
            }
        }
    }

    /**
     * Copies the shared map from WebViewApiManager, overwriting any same-named entries already
     * registered here.
     */
    public final void registerGlobalApis() {
        Map<String, IApi> globalApiMap = WebViewApiManager.getInstance().getApiMap();
        apiMap.putAll(globalApiMap);
    }

    /**
     * Registers the modules that need the DianaView, then the global APIs last so they take
     * precedence. It then stores the event sender and the view's IPC service used by the invoke
     * methods.
     */
    public void init(EventSender eventSender, DianaView dianaView) {
        //记录miniAppInfo，方便后面ipc调用
        miniAppInfo = dianaView.getMiniAppInfo();
        registerApi(new WebViewJSModule(dianaView));
        registerApi(new StorageModule());
        registerApi(new ApiGameModule());
        registerApi(new ApiScreenCaptureModule());
        registerApi(new RTCModuleBridge());
        registerApi(new ApiMessageInputDialog());
        registerGlobalApis();
        //eventSender
        this.eventSender = eventSender;
        //ipcService
        ipcService = dianaView.getIpcService();
    }

    /**
     * Checks in this order: the mini app must be running, then a local handler is tried, then IPC.
     * Every failure is reported through the JS callback instead of being thrown.
     */
    public void invokeAsync(@NonNull Event event, final IBridge bridge)
            throws JSONException {
        MiniLog.debug("ApisWebView", "invokeAsync : " + event);
        final ICallback callback = new JSInterface.ApiCallback(event, bridge);
        DianaFacade dianaFacade = bridge.getDianaFacade();
        if (dianaFacade == null || dianaFacade.getActivity() == null) {
            callback.onApiError(new CommonApiError(-1,
                    "miniApp is not running. api:" + event.getName()));
            return;
        }
        IApi api = apiMap.get(event.getName());
        // A registered IApi that is not a LocalApi falls through to IPC exactly like an
        // unregistered name.
        if (api != null && api instanceof LocalApi) {
            ((LocalApi) api).invoke(bridge, event.getName(), event.getParam(), callback);
            return;
        }
        if (ipcService == null) {
            callback.onApiError(RemoteApiInvokeError.NOT_CONNECTED);
            return;
        }
        // Runs on a binder thread. handler is read once into a local, so a release() between the
        // null check and post cannot cause a NullPointerException. After release the result is
        // simply dropped.
        final MiniAppIpcCallback.Stub ipcCallback = new MiniAppIpcCallback.Stub() {
            @Override
            public void onComplete(final MiniAppIpcResponse response) {
                final Handler h = handler;
                if (h == null) return;
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null response leaves the JS callback uncalled.
                        if (response == null || callback == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            callback.onSuccess(response.getData());
                        } else {
                            callback.onApiError(
                                    new RemoteApiInvokeError(response.getCode(), response.getMsg()));
                        }
                    }
                });
            }
        };
        // Depends on init having set miniAppInfo. The request is tagged with bridgeName "webView".
        MiniAppIpcRequest ipcRequest = new MiniAppIpcRequest(miniAppInfo.getAppId());
        ipcRequest.setEvent(event.getName());
        ipcRequest.setData(event.getParam());
        ipcRequest.bridgeName = "webView";
        try {
            ipcService.invokeAsync(ipcRequest, ipcCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed transaction is reported to the page as NOT_CONNECTED.
            callback.onApiError(RemoteApiInvokeError.NOT_CONNECTED);
        }
    }

    /**
     * Same routing as invokeAsync, but the answer is returned instead of calling back. A
     * LocalApi's invokeSync result, which may be null, is returned unchanged.
     */
    public JsBridgeInvokeResponse invokeSync(@NonNull Event event, IBridge bridge)
            throws JSONException {
        MiniLog.debug("ApisWebView", "invokeSync : " + event);
        IApi api = apiMap.get(event.getName());
        DianaFacade dianaFacade = bridge.getDianaFacade();
        if (dianaFacade == null || dianaFacade.getActivity() == null) {
            return JsBridgeInvokeResponse
                    .fail(new CommonApiError(-1, "miniApp is not running. api:" + event.getName()));
        }
        if (api != null && api instanceof LocalApi) {
            return ((LocalApi) api).invokeSync(bridge, event.getName(), event.getParam());
        }
        if (ipcService == null) {
            return JsBridgeInvokeResponse.fail(RemoteApiInvokeError.NOT_CONNECTED);
        }
        MiniAppIpcRequest ipcRequest = new MiniAppIpcRequest(miniAppInfo.getAppId());
        ipcRequest.setEvent(event.getName());
        ipcRequest.setData(event.getParam());
        try {
            // Blocks the calling thread until the remote side answers. A null response is treated
            // as NOT_CONNECTED.
            MiniAppIpcResponse ipcResponse = ipcService.invoke(ipcRequest);
            if (ipcResponse == null) {
                return JsBridgeInvokeResponse.fail(RemoteApiInvokeError.NOT_CONNECTED);
            }
            if (ipcResponse.isSuccess()) {
                // The remote data string is parsed into a JSON element by MiniAppJson before being
                // wrapped as a success.
                return JsBridgeInvokeResponse.success(MiniAppJson.parseJsonElement(ipcResponse.getData()));
            }
            return JsBridgeInvokeResponse.fail(new RemoteApiInvokeError(ipcResponse.getCode(), ipcResponse.getMsg()));
        } catch (RemoteException e) {
            e.printStackTrace();
            return JsBridgeInvokeResponse.fail(RemoteApiInvokeError.NOT_CONNECTED);
        }
    }

    /**
     * Removing pending callbacks before nulling handler discards queued IPC results. The same
     * instance then has no APIs until init runs again.
     */
    public void release() {
        ipcService = null;
        apiMap.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        eventSender = null;
    }
}
