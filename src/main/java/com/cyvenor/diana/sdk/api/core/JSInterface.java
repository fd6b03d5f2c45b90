/*
 * Takes calls from a JavaScript engine and forwards them to one native bridge, which may be an app
 * service, a page or a web view bridge. Async calls pass a duplicate-call guard and then an auth
 * chain that carries the name, data and callback id. Sync calls return their JSON reply directly,
 * and published events are posted to the main thread. ApiCallback turns native results and errors
 * into JSON responses and sends them back through the bridge's callback using the event's callback
 * id.
 */
package com.cyvenor.diana.sdk.api.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.auth.AuthFilters;
import com.cyvenor.diana.sdk.api.auth.DeviceAuthFilter;
import com.cyvenor.diana.sdk.api.auth.MangoAuthFilter;
import com.cyvenor.diana.sdk.api.error.IApiError;
import com.cyvenor.diana.sdk.api.error.common.BridgeHandlerIsNullError;
import com.cyvenor.diana.sdk.api.error.common.SyncCallRespIsNullError;
import com.cyvenor.diana.sdk.api.webview.WebViewJSBridge;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.model.Event;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.service.AppService;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;

/**
 * JSInterface 负责处理从JSEngine调用过来的invokeHandler,invokeHandlerSync,publishHandler三个函数
 */
@Keep
public class JSInterface {
    /**
     * Each constructor adds a suffix, so log lines show which kind of bridge received the call.
     */
    private String TAG = "JSInterface";
    private final IBridge mBridgeHandler;
    /**
     * Bound to the main looper, so publishHandler always runs publish on the main thread, whatever
     * thread the JS call arrives on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long startTime = 0;
    private final IJsEngine jsEngine;

    public JSInterface(AppService mHandler, IJsEngine iJsEngine) {
        TAG = TAG + "-Service";
        this.mBridgeHandler = mHandler;
        this.jsEngine = iJsEngine;
    }

    public JSInterface(Page mPage, IJsEngine iJsEngine) {
        TAG = TAG + "-Page";
        this.mBridgeHandler = mPage;
        this.jsEngine = iJsEngine;
    }

    public JSInterface(WebViewJSBridge mWebViewBridge, IJsEngine iJsEngine) {
        TAG = TAG + "-Web";
        this.mBridgeHandler = mWebViewBridge;
        this.jsEngine = iJsEngine;
    }


    /**
     * 执行Api调用，被JS层调用
     */
    @JavascriptInterface
    public void invokeHandler(String name, String data, String callbackId) {
        MiniLog.d(TAG, String.format("invokeHandler is called! event=%s, params=%s", name, data));
        // Returns without calling back, so the JS callback for this callbackId never fires; the
        // auth request below needs the view.
        if (mBridgeHandler == null || mBridgeHandler.getDianaFacade() == null || mBridgeHandler.getDianaFacade().getDianaView() == null) {
            MiniLog.e(TAG, String.format("bridge or dianaView is null"));
            return;
        }
        // An empty or null name gets a fail response through the normal callback instead of
        // reaching the auth chain.
        if (TextUtils.isEmpty(name)) {
            //name is null
            mBridgeHandler.callback(callbackId, MiniAppJson.toJson(JsBridgeInvokeResponse.fail("name is null")));
            return;
        }
        String appId = mBridgeHandler.getDianaFacade().appId;
        // 防止同一Api重复调用: APIs behind a device permission stay guarded until DeviceAuthFilter's dialog resets the defense
        if (MiniAppProcess.getInstance().getRuntime(appId).authManager.getPermissionMsg(name) != null) {
            if (MiniAppProcess.getInstance().apiInvokeDefense.isInvoking(name)) {
                mBridgeHandler.callback(callbackId, MiniAppJson.toJson(JsBridgeInvokeResponse.fail(name + " is in invoking")));
                return;
            }
            MiniAppProcess.getInstance().apiInvokeDefense.markInvoking(name, jsEngine.getName());
        }

        // Applies the same in-progress check to names listed in the defense's guarded collection
        // when the runtime has no handler for them (checked once, not twice).
        else if (MiniAppProcess.getInstance().apiInvokeDefense.guardedApis.contains(name)) {
            if (MiniAppProcess.getInstance().apiInvokeDefense.isInvoking(name)) {
                mBridgeHandler.callback(callbackId, MiniAppJson.toJson(JsBridgeInvokeResponse.fail(name + " is in invoking")));
                return;
            }
            MiniAppProcess.getInstance().apiInvokeDefense.markInvoking(name, jsEngine.getName());
        }

        // 执行调用鉴权
        AuthFilters.AuthRequest request = new AuthFilters.AuthRequest(name, mBridgeHandler.getDianaFacade().getDianaView());
        // The chain always starts from a response with code 1 and an empty message.
        AuthFilters.AuthResponse response = new AuthFilters.AuthResponse(1, "");
        // The chain holds the bridge, data and callbackId, so the filters decide whether the call
        // is dispatched or answered.
        AuthFilters.AuthChain chain = new AuthFilters.AuthChain(mBridgeHandler, name, data, callbackId);
        // Order matters: the device filter runs before the Mango filter.
        chain.addFilter(new DeviceAuthFilter()).addFilter(new MangoAuthFilter());
        chain.proceed(request, response);
    }

    /**
     * 执行同步Api调用，被JS层调用
     */
    @JavascriptInterface
    public String invokeHandlerSync(String name, String params) {
        MiniLog.d(TAG, String.format("invokeHandlerSync is called! event=%s, params=%s", name, params));
        // Returns a JSON string to the JS caller at once rather than using a callback id.
        if (mBridgeHandler == null) {
            return MiniAppJson.toJson(JsBridgeInvokeResponse.fail(new BridgeHandlerIsNullError()));
        }
        try {
            JsBridgeInvokeResponse resp = mBridgeHandler.invokeSync(name, params);
            if (resp != null) {
                return MiniAppJson.toJson(resp);
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
        // A null response and a thrown exception both end here as the same SyncCallRespIsNullError
        // reply.
        return MiniAppJson.toJson(JsBridgeInvokeResponse.fail(new SyncCallRespIsNullError()));
    }

    /**
     * 发布事件，被JS层调用，在主线程中转发给bridge
     */
    @JavascriptInterface
    public void publishHandler(String name, String data, String viewIds) {
        MiniLog.d(TAG, String.format("publishHandler is called! event=%s, params=%s, viewIds=%s", name, data, viewIds));
        // The call returns before publish runs; exceptions from publish are only logged and never
        // reach JS.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBridgeHandler != null) {
                    try {
                        mBridgeHandler.publish(name, data, viewIds);
                    } catch (Exception e) {
                        MiniLog.e(e);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void log(String buz, String msg) {
        // Uses the JS-supplied buz value as the log tag.
        MiniLog.d(buz, msg);
    }

    /**
     * Native API result adapter: every outcome ends in one bridge.callback for the event's
     * callback id, unless the bridge or event is null.
     */
    public static final class ApiCallback implements ICallback {
        public final Event event;
        public final IBridge bridge;
        public final String tag;

        public ApiCallback(final Event event, final IBridge bridge) {
            this.event = event;
            this.bridge = bridge;
            // The tag is the bridge's component name with "apiBack" appended and is used for the
            // success and failure logs.
            this.tag = bridge.getComponentName() + "apiBack";
        }

        @Override
        public void onCancel() {
            if (bridge != null && event != null) {
                bridge.callback(event.getCallbackId(), MiniAppJson.toJson(JsBridgeInvokeResponse.cancel()));
            }
        }

        @Override
        public void onSuccess(Object data) {
            if (bridge == null || event == null) {
                return;
            }
            // A Pair whose first value is "String" is unwrapped to its second value; any other
            // Pair is serialized as it is.
            if (data instanceof Pair) {
                Pair<String, Object> pair = (Pair<String, Object>) data;
                if ("String".equals(pair.first)) {
                    data = pair.second;
                }
            } else if (data instanceof String) {
                // A string holding an object or array, such as {"a":1}, becomes a JsonElement so
                // it serializes as nested JSON rather than a quoted string. Primitives and storage
                // reads keep the raw text. If parsing fails, the original string is kept.
                String jsonStr = data.toString();
                try {
                    JsonElement element = new JsonParser().parse(jsonStr);
                    if (element.isJsonPrimitive()
                            || event.getName().equals("getStorage")
                            || event.getName().equals("getStorageSync")) {//getStorage的数据保持原始字符串回调
                        data = jsonStr;
                    } else {
                        data = element;
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                // Serialization errors are caught and logged, and in that case no callback is
                // sent.
                String json = MiniAppJson.toJson(JsBridgeInvokeResponse.success(data));
                MiniLog.d(tag, "onSuccess : " + json);
                bridge.callback(event.getCallbackId(), json);
            } catch (Exception e) {
                MiniLog.e(e);
            }
        }


        @Override
        public void onApiError(IApiError error) {
            MiniLog.d(tag, "onFail : " + error);
            if (bridge == null || event == null) {
                return;
            }
            // Error data that is a string goes through the same normalization as success data,
            // with the same storage exception.
            Object errData = error.data();
            if (errData != null && errData instanceof String) {
                try {
                    String jsonStr = errData.toString();
                    JsonElement element = new JsonParser().parse(jsonStr);
                    if (element.isJsonPrimitive() || event.getName().equals("getStorage")
                            || event.getName().equals("getStorageSync")) {
                        errData = jsonStr;
                    } else {
                        errData = element;
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                String json;
                // When there is error data, the response is built from the code, the name and that
                // data; otherwise the error object alone builds the fail response.
                if (errData != null) {
                    json = MiniAppJson.toJson(JsBridgeInvokeResponse.fail(error.errorCode(), error.errorName(), errData));
                } else {
                    json = MiniAppJson.toJson(JsBridgeInvokeResponse.fail(error));
                }
                MiniLog.d(tag, "onFail json : " + json);
                bridge.callback(event.getCallbackId(), json);
            } catch (Exception e) {
                MiniLog.e(e);
            }
        }
    }
}
