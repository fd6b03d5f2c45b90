/*
 * Routes page-level API calls for one page: names registered in pageApis run in process, all
 * others go to the remote service over IPC. The constructor takes the app info from the page's
 * facade and registers the page, web view, image, text and video handlers; setIpcService must be
 * called before remote calls work. Unlike ApisManager it applies no auth rule and sends params to
 * the service unchanged.
 */
package com.cyvenor.diana.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.aidl.IMiniAppIpcService;
import com.cyvenor.diana.player.mgplayer.JsApiVideoPlayer;
import com.cyvenor.diana.aidl.MiniAppIpcCallback;
import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.sdk.api.core.JSInterface;
import com.cyvenor.diana.sdk.api.cv.JsApiImageView;
import com.cyvenor.diana.sdk.api.cv.JsApiTextView;
import com.cyvenor.diana.sdk.api.error.common.CommonApiError;
import com.cyvenor.diana.sdk.api.error.remote.RemoteApiInvokeError;
import com.cyvenor.diana.sdk.api.webview.JsApiHtmlWebView;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.PageManager;
import com.cyvenor.diana.sdk.model.Event;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.HashMap;
import java.util.Map;

/**
 * apis 管理
 */
public final class ApisPage {
    // api map
    public final Map<String, BasePageApi> pageApis = new HashMap<>();

    // miniapp ipc service
    public IMiniAppIpcService ipcService;

    /**
     * Taken from the page's facade at construction; its app id tags every IPC request.
     */
    public MiniAppInfo appInfo;

    /**
     * Main-looper handler onto which async IPC replies are posted before reaching the JS callback.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Later registrations replace earlier ones for the same name, so this order decides which
     * handler owns a shared name.
     */
    public ApisPage(Page page, PageManager pageManager) {
        this.appInfo = page.getDianaFacade().miniAppInfo;

        registerApi(new JsApiPage(page, pageManager));
        registerApi(new JsApiHtmlWebView());
        registerApi(new JsApiImageView());
        registerApi(new JsApiTextView());
        registerApi(new JsApiVideoPlayer());
    }

    /**
     * A null api or empty name list registers nothing and blank names are skipped; a name already
     * mapped is overwritten.
     */
    public final void registerApi(BasePageApi api) {
        if (api != null && api.apis() != null && api.apis().length > 0) {
            for (String item : api.apis()) {
                if (!TextUtils.isEmpty(item)) {
                    pageApis.put(item, api);
                }
            }
        }
    }

    public void invokeAsync(@NonNull Event event, IBridge bridge) {
        MiniLog.d("ApisPageManager", "invokeAsync : " + event);
        final ICallback callback = new JSInterface.ApiCallback(event, bridge);

        BasePageApi api = pageApis.get(event.getName());

        //判断宿主是否存在,不存在不支持接口调用能力
        DianaFacade dianaFacade = bridge.getDianaFacade();
        // If the facade or its activity is missing, the call fails before any handler runs, local
        // or remote.
        if (dianaFacade == null || dianaFacade.getActivity() == null) {
            //返回提示
            callback.onApiError(new CommonApiError(-1, "miniApp is not running. api:" + event.getName()));
            return;
        }

        // A page handler found by name takes the call and IPC is skipped.
        if (api != null) {
            api.invoke(bridge, event.getName(), event.getParam(), callback);
            return;
        }

        // No service set means the remote path fails at once with NOT_CONNECTED.
        if (ipcService == null) {
            callback.onApiError(RemoteApiInvokeError.NOT_CONNECTED);
            return;
        }
        // callback
        final MiniAppIpcCallback.Stub ipcCallback = new MiniAppIpcCallback.Stub() {
            @Override
            public void onComplete(MiniAppIpcResponse response) {
                // onComplete arrives on a binder thread, so the result is posted to the main
                // thread; with no handler the reply is dropped.
                if (getHandler(ApisPage.this) == null)
                    return;
                getHandler(ApisPage.this).post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && callback != null) {
                            if (response.isSuccess()) {
                                callback.onSuccess(response.getData());
                            } else {
                                // Only code and message are forwarded on failure; reply data is
                                // not passed on.
                                callback.onApiError(new RemoteApiInvokeError(response.getCode(), response.getMsg()));
                            }
                        }
                    }
                });
            }
        };

        // request
        final MiniAppIpcRequest request = new MiniAppIpcRequest(appInfo.getAppId());
        request.setEvent(event.getName());
        // Params go to the service as the raw string, with no app id added.
        request.setData(event.getParam());

        // invoke
        try {
            ipcService.invokeAsync(request, ipcCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
            // A binder failure is reported as NOT_CONNECTED.
            callback.onApiError(RemoteApiInvokeError.NOT_CONNECTED);
        }
    }

    /**
     * Blocking counterpart of invokeAsync with the same routing order, returning the result
     * directly.
     */
    public JsBridgeInvokeResponse invokeSync(@NonNull Event event, IBridge bridge) {
        MiniLog.d("ApisPageManager", "invokeSync : " + event);
        BasePageApi api = pageApis.get(event.getName());

        //判断宿主是否存在,不存在不支持接口调用能力
        DianaFacade dianaFacade = bridge.getDianaFacade();
        if (dianaFacade == null || dianaFacade.getActivity() == null) {
            return JsBridgeInvokeResponse.fail(new CommonApiError(-1, "miniApp is not running. api:" + event.getName()));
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
            MiniAppIpcResponse response = ipcService.invoke(request);
            // A null reply is reported as NOT_CONNECTED; success data is parsed into a JSON
            // element.
            if (response == null) {
                return JsBridgeInvokeResponse.fail(RemoteApiInvokeError.NOT_CONNECTED);
            }

            if (response.isSuccess()) {
                return JsBridgeInvokeResponse.success(MiniAppJson.parseJsonElement(response.getData()));
            } else {
                return JsBridgeInvokeResponse.fail(new RemoteApiInvokeError(response.getCode(), response.getMsg()));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return JsBridgeInvokeResponse.fail(RemoteApiInvokeError.NOT_CONNECTED);
        }
    }

    /**
     * Enables the remote path; passing null turns it off again.
     */
    public void setIpcService(IMiniAppIpcService ipcService) {
        this.ipcService = ipcService;
    }

    /**
     * Used by the IPC callback to reach this instance's handler.
     */
    public static Handler getHandler(ApisPage page) {
        return page.handler;
    }
}
