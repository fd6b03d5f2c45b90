/*
 * Extends BaseWebView into an ad and interactive page host: it configures WebSettings and cookies,
 * forwards page lifecycle, error and render-gone events to optional callbacks, and exposes native
 * functions to page scripts through named JS bridge handlers that delegate to a WebViewJsCallback.
 * Construction runs initWebView, which resolves the host Activity, applies settings, registers the
 * bridge handlers and installs a download listener. URLs from loadUrl and from in-page navigation
 * both give WebViewLifeCycleCallback.interceptUrl a chance to consume them first, and navigation
 * to schemes other than http and https is handed to ActivityUtils.openLink. Callbacks are
 * null-checked at each use, so events arriving before the matching callback is set are dropped or
 * fall back to default behaviour.
 */
package com.renvivel.brower;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.renvivel.brower.jsbridge.BridgeHandler;
import com.renvivel.brower.jsbridge.BridgeResponder;
import com.renvivel.mgutil.ActivityUtils;
import com.renvivel.mgutil.AppInfo;
import com.renvivel.mgutil.NetworkUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.netlib.json.JsonConverter;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.config.DeviceInfo;
import com.teltenix.model.InteractDeviceInfo;
import com.teltenix.net.NetworkHelper;
import com.teltenix.platform.config.PlatformConfigLock;

import java.lang.reflect.Type;

/**
 * The OnTouchListener side only takes effect after attachTouchListener registers this view as its
 * own listener.
 */
public class ImgoAdWebView extends BaseWebView implements View.OnTouchListener {
    /**
     * Static, so it holds the last non-empty URL passed to loadUrl by any instance, including URLs
     * that were then intercepted.
     */
    private static String currentUrl;
    public Activity activity;
    /**
     * Package-visible flag read through isIslandPage; stays false unless setIslandpage changes it.
     */
    boolean islandPage = false;
    public WebViewLifeCycleCallback lifeCycleCallback;
    public WebViewRenderGoneCallback renderGoneCallback;
    /**
     * When false, shouldOverrideUrlLoading returns false at once, so every navigation loads in
     * this view with no data-image, subclass, lifecycle or scheme checks.
     */
    private boolean adEnabled = true;
    private WebViewDownloadCallback downloadCallback;
    /**
     * While true, canScrollVertically reports true for both directions.
     */
    private boolean holdTouchEventEnabled;

    private ScrollCallback scrollCallback;

    private WebViewJsCallback jsCallback;

    /**
     * Each holds the responder from the most recent bridge call that stores it (getMediaUrl,
     * showShareMenus or shareTo, showLogin, checkAuth); a newer call replaces the older one.
     */
    private BridgeResponder mediaUrlCallback;
    private BridgeResponder shareMenuCallback;
    private BridgeResponder loginCallback;
    private BridgeResponder authCallback;

    /**
     * All three constructors run initWebView after super, so settings, bridge handlers and the
     * download listener are set up however the view is created, including from XML.
     */
    public ImgoAdWebView(Context context) throws Exception {
        super(context);
        initWebView(context);

    }

    public ImgoAdWebView(Context context, AttributeSet attr) throws Exception {
        super(context, attr);
        initWebView(context);
    }

    public ImgoAdWebView(Context context, AttributeSet attr, int defStyle) throws Exception {
        super(context, attr, defStyle);
        initWebView(context);
    }

    /**
     * The Activity is taken directly when the context is one, otherwise through
     * ActivityUtils.unwrapActivity. Settings are applied before any load, and registerJsHandlers
     * runs here so the bridge names exist before the first page can call them.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initWebView(Context context) {
        adEnabled = true;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = ActivityUtils.unwrapActivity(context);
        }
        WebSettings settings = getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Together with the wide viewport, pages are laid out at the width their viewport meta tag
        // asks for and then zoomed out to fit the screen.
        settings.setLoadWithOverviewMode(true); 
        settings.setUseWideViewPort(true); 
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // With multiple windows enabled, window.open and target=_blank go to the chrome client's
        // onCreateWindow instead of replacing this page.
        settings.setSupportMultipleWindows(true);
        settings.setAllowContentAccess(true); 
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        
        // Lets page media start playing without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);

        // Compatibility mode lets WebView load some HTTP subresources on HTTPS pages by its own
        // rules instead of blocking all of them.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setUserAgentString(AppInfo.getUserAgent(context));

        // Accepting cookies is a process-wide CookieManager setting, while third-party cookies are
        // enabled per WebView, here for this view only.
        CookieManager.getInstance().setAcceptCookie(true);
        enableThirdPartyCookies(this, true);

        registerJsHandlers();

        initExtras();

        // Only the URL and MIME type reach the download callback; with no callback set, the
        // download request is ignored.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (getDownloadCallback(ImgoAdWebView.this) != null) {
                    getDownloadCallback(ImgoAdWebView.this).onDownload(url, mimetype);
                }
            }
        });
    }

    private void initExtras() {
    }

    /**
     * Third-party cookie acceptance is set per WebView and needs API 21; a null view makes this a
     * no-op.
     */
    @TargetApi(21)
    public static void enableThirdPartyCookies(@Nullable WebView view, boolean accept) {
        if (view == null) {
            return;
        }
        CookieManager.getInstance().setAcceptThirdPartyCookies(view, accept);
    }

    /**
     * Clears the Activity reference before the base release so this view no longer holds the
     * Activity.
     */
    @Override
    public void release() {
        activity = null;
        super.release();
    }

    /***
     * 是否为 island 页面
     * @return setIslandpage 设置的值
     */
    @Override
    public boolean isIslandPage() {
        return islandPage;
    }

    /**
     * 页面开始加载
     *
     * @param view
     * @param url
     */
    @Override
    public void onPageStarted(WebView view, String url) {
        // Passes null as the third argument of the lifecycle callback's onPageStarted.
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onPageStarted(view, url, null);
        }
    }

    /**
     * 子类可重写以拦截链接，默认不拦截
     *
     * @param url
     * @return
     */
    public boolean shouldInterceptUrl(String url) {
        // Consulted only by shouldOverrideUrlLoading while adEnabled is true, before the lifecycle
        // callback's interceptUrl; loadUrl does not call it.
        return false;
    }

    /**
     * Parents that query canScrollVertically treat the page as scrollable even at its top or
     * bottom edge while the hold switch is on.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (holdTouchEventEnabled) {
            return true;
        }
        return super.canScrollVertically(direction);
    }

    /**
     * Reports the new position first and the old one second, in the same order as this override's
     * arguments.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrolled(l, t, oldl, oldt);
        }
    }

    /***
     * 加载指定url链接对应的地址
     * @param url 链接地址，有可能是需要拦截的链接
     */
    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are ignored without logging or changing currentUrl.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SourceKitLogger.i("ImgoAdWebView", "loadUrl =====> " + url);

        // currentUrl is updated before interception, so a URL consumed by the lifecycle callback
        // still becomes currentUrl.
        currentUrl = url;
        if (interceptUrl(url)) {
            return;
        }
        // A NullPointerException from the base load is printed and swallowed, so loadUrl does not
        // throw it to the caller.
        try {
            super.loadUrl(currentUrl);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * DOWN and MOVE ask the parent not to intercept, CANCEL and UP give interception back to it.
     * Returning false leaves the event unconsumed, so the WebView still handles it in
     * onTouchEvent.
     */
    @Override
    public boolean onTouch(View view, MotionEvent e) {
        switch (e.getAction()) {
            // 手指按下屏幕
            case MotionEvent.ACTION_DOWN:
                // 由于我们不能确定用户是上下滑动还是左右翻页滑动，所以我们在此不让父控件拦截事件,让WebView自己处理
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 由于我们不能确定用户是上下滑动还是左右翻页滑动，所以我们在此不让父控件拦截事件,让WebView自己处理
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                // 当用户抬起手或者触摸事件被取消的时候，就认为是可以让父控件进行拦截的时候了
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                // 当用户抬起手或者触摸事件被取消的时候，就认为是可以让父控件进行拦截的时候了
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 注册自身的触摸监听
     */
    public void attachTouchListener() {
        // onTouch runs only after this call; detachTouchListener removes it again.
        this.setOnTouchListener(this);
    }

    /**
     * 移除触摸监听
     */
    public void detachTouchListener() {
        this.setOnTouchListener(null);
    }

    /***
     * 开关链接加载的拦截处理
     * @param flag
     */
    public void setAdProperty(boolean flag) {
        // Sets adEnabled; passing false turns off every check in shouldOverrideUrlLoading.
        adEnabled = flag;
    }

    /***
     * 开启后 canScrollVertically 始终返回 true
     * @param on
     */
    public void setHoldTouchEventSwitch(boolean on) {
        holdTouchEventEnabled = on;
    }

    /**
     * Stores the value returned by isIslandPage.
     */
    public void setIslandpage(boolean islandpage) {
        this.islandPage = islandpage;
    }

    public ScrollCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    public void setOnScrollChangedCallback(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    /**
     * Delivers the title through the lifecycle callback's onReceivedTitle; onPageFinished calls
     * this with getTitle(), which may be null.
     */
    public void setWebTitle(@Nullable String title) {
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onReceivedTitle(title);
        }
    }

    public void setWebViewDownloadCallBack(WebViewDownloadCallback callback) {
        this.downloadCallback = callback;
    }

    public void setWebViewJsCallBack(WebViewJsCallback callback) {
        this.jsCallback = callback;
    }

    public void setWebViewLifeCycleCallback(WebViewLifeCycleCallback callback) {
        lifeCycleCallback = callback;
    }

    public void setWebViewRenderGoneCallback(WebViewRenderGoneCallback callback) {
        renderGoneCallback = callback;
    }

    /**
     * 判断是否拦截链接的加载
     *
     * @param view
     * @param url
     * @return true 表示已处理，不再由WebView加载
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Checks run in order and the first match wins: data-image URLs, plain or percent-encoded
        // as data%3aimage, load in this view; shouldInterceptUrl, then the lifecycle interceptUrl,
        // can consume the URL; any other scheme than http: and https: goes to
        // ActivityUtils.openLink, so "tel:10086" returns true without loading; for http(s) the
        // lifecycle callback's shouldOverrideUrlLoading decides, defaulting to loading here. An
        // exception in the last step also falls through to loading.
        if (adEnabled) {
            System.currentTimeMillis();

            // Lowercasing makes the match case-insensitive, so "DATA:IMAGE/png" is also let
            // through.
            if (url.toLowerCase().contains("data:image") || url.toLowerCase().contains("data%3aimage") || TextUtils.isEmpty(url)) {
                return false;
            }
            if (shouldInterceptUrl(url)) {
                return true;
            }

            /**
             * 判断这个链接是否应该在webview中打开
             */
            if (interceptUrl(url)) {
                return true;
            }
            try {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    // 非 http(s) 链接交由外部打开
                    ActivityUtils.openLink(activity, url);
                    return true;
                } else {
                    if ((lifeCycleCallback != null) && (lifeCycleCallback.shouldOverrideUrlLoading(view, url))) {
                        return true;
                    }
                    return false;
                }
            } catch (Exception e) {
            }
            return false;
        }
        return false;
    }

    /**
     * 交由生命周期回调判断是否拦截该链接
     *
     * @param url 链接地址
     */
    public boolean interceptUrl(String url) {
        // True only when a lifecycle callback is set and it claims the URL; with no callback
        // nothing is intercepted.
        if (lifeCycleCallback != null && lifeCycleCallback.interceptUrl(url)) {
            return true;
        }
        return false;
    }

    /**
     * 页面加载完成
     *
     * @param view
     * @param url
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onPageFinished(view, url);
        }
        SourceKitLogger.e("ImgoAdWebView", "PageFinished =====> " + url);
        // Turns automatic image loading back on if anything switched it off during the load.
        if (!getSettings().getLoadsImagesAutomatically()) {
            getSettings().setLoadsImagesAutomatically(true);
        }
        // Pushes the final title to the lifecycle callback, which therefore hears a title here as
        // well as from onReceivedTitle.
        setWebTitle(getTitle());
    }

    /**
     * Same target as setWebTitle; both reach lifeCycleCallback.onReceivedTitle.
     */
    @Override
    public void onReceivedTitle(String title) {
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onReceivedTitle(title);
        }
    }

    /**
     * 出错
     *
     * @param view
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Forwarded unchanged; without a lifecycle callback load errors are not reported anywhere.
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * HTTP error responses are forwarded only when a lifecycle callback is set; the request and
     * response types need API 21.
     */
    @Override
    @RequiresApi(api = 21)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * When a render-gone callback is set its return value is final, and by WebView's contract
     * returning false there lets the app process be killed along with the renderer. Without one
     * the base class decides.
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (renderGoneCallback != null) {
            return renderGoneCallback.onRenderProcessGone(view, detail);
        }
        return super.onRenderProcessGone(view, detail);

    }

    /**
     * Each registerHandler call binds a bridge name to a handler that receives the page's data
     * string and a responder. Handlers that reply call responder.respond only when a jsCallback is
     * set, so without one the page gets no reply. initWebView calls this during construction.
     */
    public void registerJsHandlers() {
        registerHandler("postADMonitor", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeResponder responder) {
                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    // postAdMonitor gets null as its first argument and the page's data as the
                    // second.
                    ImgoAdWebView.getJsCallback(ImgoAdWebView.this).postAdMonitor(null, data);
                }
            }
        });

        registerHandler("getMediaUrl", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeResponder responder) {
                // The responder is stored before replying, and the reply is sent synchronously
                // with the callback's getMediaUrl result.
                setMediaUrlCallback(ImgoAdWebView.this, responder);
                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    responder.respond(ImgoAdWebView.getJsCallback(ImgoAdWebView.this).getMediaUrl(data));
                }
            }
        });

        registerHandler("getPluginConfig", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {

                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    responder.respond(ImgoAdWebView.getJsCallback(ImgoAdWebView.this).getPluginConfig());
                }
            }

        });

        registerHandler("getSize", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {


                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    responder.respond(ImgoAdWebView.getJsCallback(ImgoAdWebView.this).getSize());
                }
            }
        });

        registerHandler("openBrowser", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {

                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    ImgoAdWebView.getJsCallback(ImgoAdWebView.this).openBrowser(data);
                }
            }
        });

        registerHandler("closeWebView", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {

                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    ImgoAdWebView.getJsCallback(ImgoAdWebView.this).closeWebView();
                }
            }
        });

        registerHandler("showShareMenus", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {
                // showShareMenus and shareTo share one field, so whichever ran last owns
                // shareMenuCallback.
                setShareMenuCallback(ImgoAdWebView.this, responder);
                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    ImgoAdWebView.getJsCallback(ImgoAdWebView.this).showShareMenus(data);
                }
            }
        });

        registerHandler("shareTo", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {
                setShareMenuCallback(ImgoAdWebView.this, responder);
                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    ImgoAdWebView.getJsCallback(ImgoAdWebView.this).shareTo(data);
                }
            }
        });

        registerHandler("switchBranch", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {

                // Null or empty data is dropped here, while the other handlers pass data through
                // unchecked.
                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null && !TextUtils.isEmpty(data)) {
                    ImgoAdWebView.getJsCallback(ImgoAdWebView.this).switchBranch(data);
                }
            }
        });

        registerHandler("jumpPage", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {

                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    // jumpPage gets null as its first argument and the page's data as the second.
                    ImgoAdWebView.getJsCallback(ImgoAdWebView.this).jumpPage(null, data);
                }
            }
        });

        registerHandler("changeFactor", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {

                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    ImgoAdWebView.getJsCallback(ImgoAdWebView.this).changeFactor(data);
                }
            }
        });

        registerHandler("getBaseFolder", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {

                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    responder.respond(ImgoAdWebView.getJsCallback(ImgoAdWebView.this).getBaseFolder());
                }
            }
        });

        registerHandler("getBranchInfo", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {

                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    responder.respond(ImgoAdWebView.getJsCallback(ImgoAdWebView.this).getBranchInfo());
                }
            }
        });

        registerHandler("getDeviceInfo", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {

                // Works without a jsCallback because the device info is built locally by
                // getNativeDeviceInfo.
                if (responder != null) {
                    responder.respond(getNativeDeviceInfo());
                }
            }
        });

        registerHandler("getVideoInfo", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {

                if (   ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    responder.respond(ImgoAdWebView.getJsCallback(ImgoAdWebView.this).getVideoInfo());
                }
            }
        });

        registerHandler("getUserInfo", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {

                if (   ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    responder.respond(ImgoAdWebView.getJsCallback(ImgoAdWebView.this).getUserInfo());
                }
            }
        });

        registerHandler("getFactorInfo", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {

                if (   ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    responder.respond(ImgoAdWebView.getJsCallback(ImgoAdWebView.this).getFactorInfo());
                }
            }
        });

        registerHandler("feedbackResult", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {

                if (   ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    ImgoAdWebView.getJsCallback(ImgoAdWebView.this).feedbackResult(data);
                }
            }
        });

        registerHandler("playNext", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {

                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    ImgoAdWebView.getJsCallback(ImgoAdWebView.this).playNext(data);
                }
            }
        });

        registerHandler("switchBackground", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {
            }
        });

        registerHandler("showLogin", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {
                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    ImgoAdWebView.getJsCallback(ImgoAdWebView.this).showLogin();
                }
                // The responder is stored after showLogin has been called, unlike checkAuth, which
                // stores it first.
                setLoginCallback(ImgoAdWebView.this, responder);
            }
        });

        registerHandler("switchForeground", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {
            }
        });

        registerHandler("pointQuery", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {
                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    responder.respond(ImgoAdWebView.getJsCallback(ImgoAdWebView.this).pointQuery(data));
                }
            }
        });

        registerHandler("checkAuth", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {
                // Stored before checkAuth runs, so the responder is already in place when the
                // callback starts.
                setAuthCallback(ImgoAdWebView.this, responder);
                if (ImgoAdWebView.getJsCallback(ImgoAdWebView.this) != null) {
                    ImgoAdWebView.getJsCallback(ImgoAdWebView.this).checkAuth(data);
                }
            }
        });

        registerHandler("postBigData", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeResponder responder) {
            }
        });

    }

    /**
     * Fills an InteractDeviceInfo from AppInfo, DeviceInfo, NetworkHelper, NetworkUtil and the
     * platform config and serialises it with JsonConverter. Any Throwable, from a lookup or from
     * serialisation, yields an empty string instead of reaching the bridge.
     */
    public String getNativeDeviceInfo() {
        try {
            InteractDeviceInfo interactDeviceInfo = new InteractDeviceInfo();
            interactDeviceInfo.brand = AppInfo.getBrand();
            interactDeviceInfo.os = DeviceInfo.getOsVersion();
            interactDeviceInfo.oaid = DeviceInfo.getOaid(null);
            interactDeviceInfo.osVersion = DeviceInfo.getOsVersion();
            interactDeviceInfo.model = AppInfo.getModel();
            interactDeviceInfo.network = NetworkHelper.getNetworkType();
            interactDeviceInfo.version = DeviceInfo.getAppVersion();
            interactDeviceInfo.appVersion = DeviceInfo.getAppVersion();
            // Context-dependent lookups use AdSdkContext.getContext(), not this view's context.
            interactDeviceInfo.did = DeviceInfo.getDeviceId(AdSdkContext.getContext());
            interactDeviceInfo.channel = DeviceInfo.getChannel();
            interactDeviceInfo.mod = AppInfo.getModel();
            interactDeviceInfo.androidid = DeviceInfo.getAndroidId(AdSdkContext.getContext());
            interactDeviceInfo.mf = AppInfo.getManufacturer();
            // The network type is turned into a string by concatenating it with an empty string.
            interactDeviceInfo.net =  NetworkUtil.getNetType(AdSdkContext.getContext()) + "";
            interactDeviceInfo.carrier = AppInfo.getCarrier(AdSdkContext.getContext());
            interactDeviceInfo.pkgch = PlatformConfigLock.getInstance().getPkgChannel();
            interactDeviceInfo.ch = DeviceInfo.getChannel();
            // sver is the OS version prefixed with "aphone-", so a version of 13 gives
            // "aphone-13".
            interactDeviceInfo.sver = "aphone-" + DeviceInfo.getOsVersion();
            interactDeviceInfo.aver = DeviceInfo.getAver();
            return JsonConverter.toJson(interactDeviceInfo, (Type) null);
        } catch (Throwable e) {

        }
        return "";
    }

    /**
     * Receives the scroll values in onScrollChanged order: new x, new y, old x, old y.
     */
    public interface ScrollCallback {
        void onScrolled(int x1, int y1, int x2, int y2);
    }

    /**
     * Static accessors let the anonymous listener and bridge classes reach private fields through
     * an explicit instance.
     */
    public static WebViewDownloadCallback getDownloadCallback(ImgoAdWebView webView) {
        return webView.downloadCallback;
    }

    public static WebViewJsCallback getJsCallback(ImgoAdWebView webView) {
        return webView.jsCallback;
    }

    /**
     * Each of these setters stores the responder on the given view, replacing the previous one,
     * and returns it unchanged.
     */
    public static BridgeResponder setShareMenuCallback(ImgoAdWebView webView, BridgeResponder responder) {
        webView.shareMenuCallback = responder;
        return responder;
    }

    public static BridgeResponder setLoginCallback(ImgoAdWebView webView, BridgeResponder responder) {
        webView.loginCallback = responder;
        return responder;
    }

    public static BridgeResponder setAuthCallback(ImgoAdWebView webView, BridgeResponder responder) {
        webView.authCallback = responder;
        return responder;
    }

    public static BridgeResponder setMediaUrlCallback(ImgoAdWebView webView, BridgeResponder responder) {
        webView.mediaUrlCallback = responder;
        return responder;
    }

}
