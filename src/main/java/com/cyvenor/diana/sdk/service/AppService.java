/*
 * Hosts the service-side JS engine, a ServiceWebView added as a full-size child view, and bridges
 * it to Java. The constructor builds the engine, exposes a JSInterface named JSCore, registers the
 * page with ApisManager and makes itself the runtime's event sender. Attaching to a window loads
 * the service script, and detaching destroys the engine. JS calls arrive through invoke and
 * invokeSync, which go to ApisManager with results returned via callback, and through publish,
 * which runs the interceptor chain and otherwise forwards to the page; Java-side events reach JS
 * through send.
 */
package com.cyvenor.diana.sdk.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.cyvenor.diana.aidl.IMiniAppIpcService;
import com.cyvenor.diana.sdk.api.ApisManager;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.core.IJsEngine;
import com.cyvenor.diana.sdk.api.core.JSInterface;
import com.cyvenor.diana.sdk.config.AppConfig;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.OnEventListener;
import com.cyvenor.diana.sdk.main.DianaFacade;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.main.PreviewMode;
import com.cyvenor.diana.sdk.model.Event;
import com.cyvenor.diana.sdk.service.interceptor.ServiceEventInterceptor;
import com.cyvenor.diana.sdk.service.interceptor.WechatPayEventInterceptor;
import com.cyvenor.diana.sdk.service.view.ServiceWebView;
import com.cyvenor.diana.sdk.utils.ColorUtil;
import com.cyvenor.diana.sdk.utils.FileUtil;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.StorageUtil;
import com.cyvenor.diana.sdk.utils.StringUtil;
import com.cyvenor.diana.sdk.utils.WebViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * AppService 处理
 */
@SuppressLint("ViewConstructor")
public class AppService extends FrameLayout implements IBridge, ServiceEventInterceptor, EventSender {

    private static final String TAG = "AppService";
    private final DianaView dianaView;
    private final AppConfig mAppConfig;
    private final OnEventListener mEventListener;
    private IJsEngine jsEngine;

    // apis
    private ApisManager mApisManager;

    /**
     * Checked in insertion order by publish; the first interceptor that returns true consumes the
     * event.
     */
    private List<ServiceEventInterceptor> mInterceptors;

    public AppService(DianaView page) {
        super(page.getContext());
        this.dianaView = page;
        this.mApisManager = page.dianaRuntime.apisManager;
        this.mAppConfig = page.getAppConfig();
        this.mEventListener = page;
        init(page.getContext());
        // This instance is added before WechatPayEventInterceptor, so onServiceReady is handled
        // here first.
        addInterceptor(this);
        addInterceptor(WechatPayEventInterceptor.getInstance());
        // From here on, events sent through the runtime's EventSendHelper reach this engine;
        // before this line they are dropped.
        page.dianaRuntime.eventSendHelper.sender = this;
    }

    private void addInterceptor(ServiceEventInterceptor interceptor) {
        try {
            if (mInterceptors == null) {
                mInterceptors = new ArrayList<>();
            }
            mInterceptors.add(interceptor);
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        }
    }

    private void createJsEngine(Context context) {
        jsEngine = new ServiceWebView(context);
        // Both the JS handler and the JSCore interface point back to this instance.
        jsEngine.setJsHandler(this);
        JSInterface jsInterface = new JSInterface(AppService.this, jsEngine);
        jsEngine.addJsInterface(jsInterface, "JSCore");

        // The client and layout step apply only to a ServiceWebView, which the line above always
        // creates.
        if (jsEngine instanceof ServiceWebView) {
            WebView webView = ((ServiceWebView) jsEngine);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Errors reported through this overload tell the page listener the service
                    // failed to load; the older overload below only calls super.
                    super.onReceivedError(view, request, error);
                    if (mEventListener != null)
                        mEventListener.onServiceLoadError();
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    super.onRenderProcessGone(view, detail);
                    // The crashed view is passed to WebViewUtils before the crash is reported as
                    // handled.
                    WebViewUtils.handleRenderCrash(view, detail);
                    return true; // 返回 true 表示不终止宿主
                }

                @Override
                public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    private void createJsInterface() {
        mApisManager.registerPageModule(dianaView);
    }

    private void init(Context ctx) {
        try {
            // Exceptions during setup are logged, not rethrown, so construction always finishes.
            createJsEngine(ctx);
            createJsInterface();
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            PreviewMode.isPreviewMode();
            // The service script is loaded each time the view is attached to a window.
            loadServiceFile();
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            this.removeAllViews();
            this.jsEngine.destroy();
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        }
    }

    private void initAppConfig(String params) {
        MiniLog.debug(TAG, "initAppConfig params : " + params);
        if (mAppConfig != null) {
            mAppConfig.loadGlobalConfig(params);
        }
    }

    private void loadServiceFile() {
        // Resolves the service page inside the app's storage directory and loads it as a file URI.
        String servicePath = FileUtil.getFileUri(new File(mAppConfig.getStoragePath(getContext()), StorageUtil.getServicePagePath()));
        jsEngine.loadUrl(servicePath);
    }

    /**
     * intercept service event
     */
    @Override
    public boolean onInterceptServiceEvent(String event, String data, int pageViewID) {
        try {
            // Only onServiceReady is consumed here; all other events return false, so the next
            // interceptor or the page sees them.
            if (TextUtils.equals(event, "onServiceReady")) {
                onEventServiceReady(data);
                return true;
            }
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        }
        return false;
    }

    private void onEventServiceReady(String params) {
        try {
            // The global config from the JS payload must load before the listener hears the
            // service is ready and before the page background colour is read from it.
            initAppConfig(params);
            if (mEventListener != null) {
                mEventListener.onServiceReady();
            }
            String backgroundColor = mAppConfig.getPageBackgroundColor(null);
            int color = ColorUtil.parseColor(backgroundColor);
            getDianaView().setBackgroundColor(color);
        } catch (Exception e) {
            MiniLog.error(TAG, "" + e.getMessage());
        }
    }

    /**
     * js to java event appData changed
     */
    private void onEventAppDataChanged(String event, String data, int viewId) {
        if (mEventListener != null) {
            mEventListener.notifyPageSubscribeHandler(event, data, viewId);
        }
    }

    /**
     * js to java callback
     */
    @Override
    public void callback(String callbackId, String data) {
        if (jsEngine != null) {
            try {
                // The data is escaped with StringUtil.escapeJs so it can sit inside the
                // single-quoted JS argument; the evaluation result is ignored.
                final String jsFun = String.format("javascript:ServiceJSBridge.invokeCallbackHandler('%s','%s')", callbackId, StringUtil.escapeJs(data));
                MiniLog.debug(TAG, "callback jsFun : " + jsFun);
                jsEngine.evaluateJs(jsFun, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            } catch (Exception e) {
                MiniLog.error("" + e.getMessage());
            }
        }
    }

    public void subscribeHandler(String event, String data, int viewId) {
        // The view id is written as a bare number after the escaped data; send passes -1.
        final String jsFun = String.format("javascript:ServiceJSBridge.subscribeHandler('%s','%s',%s)", event, StringUtil.escapeJs(data), viewId);
        MiniLog.debug(TAG, "subscribeHandler jsFun: " + jsFun);
        jsEngine.evaluateJs(jsFun, value -> {
        });
    }

    /**
     * java->js subscribe Event
     */
    @Override
    public void send(String event, String data) {
        try {
            subscribeHandler(event, data, -1);
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        }
    }


    public void onAppCreate() {
    }

    public void onAppResume() {
    }

    public void onAppStop() {
    }

    public void onAppDestroy() {
        // Releases the APIs manager shared through the runtime.
        if (mApisManager != null)
            mApisManager.release();
    }

    /**
     * js to java invoke api
     */
    @Override
    public void invoke(String event, String data, String callbackId) {
        try {
            MiniLog.debug(TAG, String.format("invoke event=%s, params=%s, callbackId=%s", event, data, callbackId));
            // The event keeps callbackId and this instance is passed along, so results can return
            // to JS through callback.
            Event appEvent = new Event(event, data, callbackId);
            mApisManager.invokeAsync(appEvent, AppService.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(String event, String data) {
        try {
            MiniLog.debug(TAG, String.format("invokeSync event=%s, params=%s", event, data));
            // A sync call has no callback id; any exception is logged and null is returned to the
            // bridge.
            Event appEvent = new Event(event, data, null);
            return mApisManager.invokeSync(AppService.this, appEvent);
        } catch (Exception e) {
            MiniLog.error("" + e.getMessage());
        }
        return null;
    }


    @Override
    public String getComponentName() {
        return "appService";
    }

    @Override
    public DianaFacade getDianaFacade() {
        return dianaView.getDianaFacade();
    }

    public DianaView getDianaView() {
        return dianaView;
    }

    /**
     * js to java, publish Event
     */
    @Override
    public void publish(String event, String data, String viewId) {
        // viewId arrives as a string: "undefined" or any non-numeric value leaves id at 0, while
        // "3" gives 3.
        int id = 0;
        try {
            if (!"undefined".equals(viewId)) {
                id = Integer.parseInt(viewId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean handled = false;
        if (mInterceptors != null) {
            for (ServiceEventInterceptor interceptor : mInterceptors) {
                if (interceptor.onInterceptServiceEvent(event, data, id)) {
                    handled = true;
                    break;
                }
            }
        }
        if (handled) return;
        // Events no interceptor claimed go to the page listener as subscribe notifications with
        // the parsed view id.
        onEventAppDataChanged(event, data, id);
    }

    public void setBindRemoteService(IMiniAppIpcService remoteService) {
        // Passes the bound IPC service and this page's mini app info to ApisManager.
        mApisManager.attach(remoteService, dianaView.getMiniAppInfo());
    }
}
