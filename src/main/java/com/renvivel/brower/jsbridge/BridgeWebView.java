/*
 * WebView with a JS bridge: the page calls window.mgmiBridge.call(name, data, callbackId), the
 * handler registered under that name runs on the main thread, and its answer is passed to the
 * page's WebViewJavascriptBridge._handleResponse(callbackId, data).
 */
package com.renvivel.brower.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposes itself to page script as mgmiBridge and keeps a map from names to handlers. A call from
 * the page is posted to the main thread, looked up there, and given a responder that runs the
 * page's response function with the callback id. release empties the map and withdraws the
 * interface.
 */
public class BridgeWebView extends WebView {
    /**
     * One handler per name: registering a name again replaces the earlier handler, and null
     * handlers are ignored.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "mgmiBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(name, handler);
        }
    }

    @JavascriptInterface
    public void call(final String name, final String data, final String callbackId) {
        // WebView runs interface methods on a background thread; posting moves the lookup and the
        // handler's work to the main thread.
        mainHandler.post(() -> dispatch(name, data, callbackId));
    }

    /**
     * Runs the handler registered under the name; a call to an unknown name is dropped.
     */
    public void dispatch(String name, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            return;
        }
        handler.handle(data, answer -> {
            // Without a callback id the answer is dropped.
            if (callbackId != null && !callbackId.isEmpty()) {
                String script = "window.WebViewJavascriptBridge && window.WebViewJavascriptBridge._handleResponse("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer == null ? "" : answer) + ")";
                // The responder may be called from any thread, so evaluation is posted to the main
                // thread.
                mainHandler.post(() -> evaluateJavascript(script, null));
            }
        });
    }

    public void release() {
        handlers.clear();
        removeJavascriptInterface("mgmiBridge");
    }
}
