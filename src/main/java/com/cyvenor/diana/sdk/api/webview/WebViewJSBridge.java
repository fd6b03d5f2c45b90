/*
 * Connects JavaScript in a page's WebView to native APIs. Calls from JavaScript arrive through
 * invoke and invokeSync, which wrap them in an Event and pass them to an ApisWebView added to the
 * runtime's webViews list. Results return through callback. Native events go out through publish
 * and send as javascript: URLs evaluated by the engine, after each interceptor in turn is offered
 * the event. release removes the ApisWebView from the runtime list.
 */
package com.cyvenor.diana.sdk.api.webview;

import android.webkit.ValueCallback;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.core.IJsEngine;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.model.Event;
import com.cyvenor.diana.sdk.page.Page;
import com.cyvenor.diana.sdk.service.EventSender;
import com.cyvenor.diana.sdk.service.interceptor.ServiceEventInterceptor;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebViewJSBridge implements IBridge, EventSender {
    /**
     * Weak, so the bridge does not keep a closed page alive; once the page is collected,
     * getDianaFacade returns null.
     */
    public final WeakReference<Page> pageRef;
    public final IJsEngine jsEngine;
    public final ApisWebView webApis;
    public List<ServiceEventInterceptor> interceptors;

    public WebViewJSBridge(Page page, IJsEngine jsEngine) {
        this.interceptors = new ArrayList(2);
        this.webApis = new ApisWebView();
        // The ApisWebView joins the runtime list here and leaves it in release.
        page.getDianaView().dianaRuntime.webViews.add(this.webApis);
        MiniLog.debug("WebViewBridge", "add webApi:" + this.webApis + ", size: " + page.getDianaView().dianaRuntime.webViews.size());
        // pageRef and jsEngine are still null during this init, so getDianaFacade on this bridge
        // returns null at that point.
        this.webApis.init(this, page.getDianaView());
        this.pageRef = new WeakReference(page);
        this.jsEngine = jsEngine;
        this.interceptors.add(WechatPayEventInterceptor_Web.getInstance());
    }

    public void release() {
        if (this.webApis != null) {
            MiniLog.debug("WebViewBridge", "release webApi:" + this.webApis);

            try {
                // Any failure here, such as a collected page, is ignored so that webApis.release
                // still runs.
                this.getDianaFacade().getDianaView().dianaRuntime.webViews.remove(this.webApis);
            } catch (Exception e) {
            }

            this.webApis.release();
        }

    }

    @Override
    public void callback(String callbackId, String data) {
        if (this.jsEngine != null) {
            try {
                // data is escaped to fit a single-quoted JavaScript string; callbackId is inserted
                // as given.
                String jsFun = String.format("javascript:WebViewJSBridge.invokeCallbackHandler('%s','%s')", callbackId, StringUtil.escapeJs(data));
                MiniLog.debug("WebViewBridge", "callback jsFun : " + jsFun);
                // The evaluation result is not used.
                this.jsEngine.evaluateJs(jsFun, new ValueCallback<String>() {
                    public void onReceiveValue(String value) {
                    }
                });
            } catch (Exception e) {
                MiniLog.error("" + e.getMessage());
            }
        }

    }

    @Override
    public String getComponentName() {
        return "webView";
    }

    @Override
    public DianaFacade getDianaFacade() {
        return this.pageRef != null && this.pageRef.get() != null ? this.pageRef.get().getDianaFacade() : null;
    }

    @Override
    public void invoke(String event, String data, String callbackId) {
        try {
            MiniLog.debug("WebViewBridge", String.format("invoke event=%s, params=%s, callbackId=%s", event, data, callbackId));
            Event invokeEvent = new Event(event, data, callbackId);
            // This bridge is passed along as the target that later receives callback.
            this.webApis.invokeAsync(invokeEvent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public JsBridgeInvokeResponse invokeSync(String event, String params) {
        try {
            // No callbackId is needed because the response is returned directly; an exception
            // becomes a null response.
            Event invokeEvent = new Event(event, params, null);
            return this.webApis.invokeSync(invokeEvent, this);
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
            return null;
        }
    }

    @Override
    public void publish(String event, String params, String viewId) {
        MiniLog.debug("WebViewBridge", String.format("publish event=%s, params=%s, viewId=%s", event, params, viewId));
        // A viewId of "undefined" or an unparsable one leaves 0 for the interceptors: "12" gives
        // 12, "abc" gives 0.
        int parsedViewId = 0;
        if (!"undefined".equals(viewId)) {
            try {
                parsedViewId = Integer.parseInt(viewId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Iterator iterator = this.interceptors.iterator();

        while(iterator.hasNext()) {
            ServiceEventInterceptor interceptor = (ServiceEventInterceptor)iterator.next();
            // The first interceptor that returns true consumes the event, and nothing is sent to
            // JavaScript.
            if (interceptor.onInterceptServiceEvent(event, params, parsedViewId)) {
                return;
            }
        }

        try {
            // The JavaScript side gets the literal undefined when viewId was "undefined", and
            // otherwise the parsed number, so "abc" arrives as 0.
            String jsFun = String.format("javascript:WebViewJSBridge.subscribeHandler('%s','%s',%s)", StringUtil.escapeJs(event), StringUtil.escapeJs(params), "undefined".equals(viewId) ? "undefined" : String.valueOf(parsedViewId));
            MiniLog.debug("WebViewBridge", "WebViewJSBridge jsFun: " + jsFun);
            this.jsEngine.evaluateJs(jsFun, new ValueCallback<String>() {
                public void onReceiveValue(String value) {
                }
            });
        } catch (Exception e) {
            MiniLog.error("WebViewBridge", "" + e.getMessage());
        }

    }

    @Override
    public void send(String event, String params) {
        // send publishes with viewId "-1", which parses to -1.
        this.publish(event, params, "-1");
    }
}
