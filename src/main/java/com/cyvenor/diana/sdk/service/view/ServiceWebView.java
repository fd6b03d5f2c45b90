/*
 * Transparent service web view that answers synchronous bridge calls from page scripts through the
 * prompt channel and runs scripts back on the main thread. Page code passes a JSON request to
 * prompt(). The chrome client set up in init parses it, hands the event and params to the IBridge
 * installed by setJsHandler, shapes the returned data and answers the prompt with JSON. evaluateJs
 * always routes to the main thread and is dropped once the view is destroyed. Touches are never
 * consumed.
 */
package com.cyvenor.diana.sdk.service.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.core.BaseWebView;
import com.cyvenor.diana.sdk.api.core.IBaseInterface;
import com.cyvenor.diana.sdk.api.params.JsSyncCallRequest;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;

/**
 * <pre>
 *  - mini view for jsBridge call.
 * </pre>
 */

public class ServiceWebView extends BaseWebView {

    private static final String TAG = "ServiceWebView";
    private IBridge mBridge;

    public ServiceWebView(@NonNull Context context) {
        super(context);
        init();
    }

    public ServiceWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ServiceWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Evaluation is skipped once isDestroyed is set. Otherwise it runs inline when already on the
     * main thread and is posted there when not, since WebView calls belong on the main thread. The
     * super call reaches the platform evaluateJavascript directly.
     */
    private void evaluateJsInMainThread(String url, ValueCallback<String> callback) {
        if (isDestroyed) {
            return;
        }
        boolean onMainThread = MiniAppProcess.getInstance().getExecutors().isMainThread();
        Runnable runnable = () -> ServiceWebView.super.evaluateJavascript(url, callback);
        if (onMainThread) {
            runnable.run();
        } else {
            MiniAppProcess.getInstance().getExecutors().runOnMainThread(runnable);
        }
    }

    private void init() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view,
                                      String url,
                                      String message,
                                      String defaultValue,
                                      JsPromptResult result) {
                MiniLog.debug(TAG, "onJsPrompt : " + message);
                // With no message or no bridge installed, the prompt is cancelled, which makes
                // prompt() return null in the page. True is returned on every path, so no native
                // dialog is shown.
                if (!TextUtils.isEmpty(message) && mBridge != null) {
                    JsSyncCallRequest request = MiniAppJson.fromJson(message, JsSyncCallRequest.class);
                    if (request == null) {
                        result.cancel();
                        return true;
                    }
                    JsonElement paramsData = request.getParams();
                    if (paramsData == null) {
                        result.cancel();
                        return true;
                    }
                    JsBridgeInvokeResponse response = mBridge.invokeSync(request.getEvent(), paramsData.toString());
                    try {
                        Object data = response.getData();
                        // Data shaping example: a Pair whose first is "String" yields its second
                        // unchanged. A String such as {"a":1} is parsed and sent as a JSON object,
                        // while "42", or any string for getStorage and getStorageSync, stays a raw
                        // string. Text that fails to parse also stays as it was.
                        if (data instanceof Pair && "String".equals(((Pair<String, String>) data).first)) {
                            data = ((Pair<String, String>) data).second;
                        } else if (data instanceof String) {
                            try {
                                String dataString = response.getData().toString();
                                JsonElement dataJson = new JsonParser().parse(dataString);
                                data = dataJson;
                                if (dataJson.isJsonPrimitive()
                                        || request.getEvent().equals("getStorage")
                                        || request.getEvent().equals("getStorageSync")) {
                                    data = dataString;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        // The shaped data is wrapped in a success response; a null serialization
                        // leaves the prompt unanswered at this step.
                        String json = MiniAppJson.toJson(JsBridgeInvokeResponse.success(data));
                        if (json != null) {
                            result.confirm(json);
                            return true;
                        }
                    } catch (Exception e) {
                        MiniLog.error(e);
                    }
                    MiniLog.debug(TAG, "response : " + response);
                    result.confirm(MiniAppJson.toJson(response));
                    return true;
                }
                result.cancel();
                return true;
            }
        });
        try {
            setBackgroundColor(getResources().getColor(R.color.diana_transparent));
        } catch (Exception ignored) {
        }
    }

    /**
     * Returning false means this view never consumes touch events, leaving them to the parent and
     * other views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public IBaseInterface getInterface(Class aClass) {
        if (aClass.isInstance(this)) {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public void setJsHandler(IBridge bridge) {
        this.mBridge = bridge;
    }

    @Override
    public void addJsInterface(Object obj, String interfaceName) {
        // Null objects and empty names are ignored rather than passed to addJavascriptInterface.
        if (obj != null && !TextUtils.isEmpty(interfaceName)) {
            super.addJavascriptInterface(obj, interfaceName);
        }
    }

    @Override
    public void evaluateJs(String url, ValueCallback<String> callback) {
        evaluateJsInMainThread(url, callback);
    }

    @Override
    public String getName() {
        return "service";
    }

    @Override
    public String tag() {
        return TAG;
    }
}
