package com.cyvenor.diana.sdk.page.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.api.core.BaseWebView;
import com.cyvenor.diana.sdk.api.core.IBaseInterface;
import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.api.file.MgStoreFileObj;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.FileUtil;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.WebViewUtils;

import java.io.FileInputStream;
import java.util.HashMap;

/**
 * 页面容器的webview
 */
public class PageWebView extends BaseWebView {
    private static final String TAG = "PageWebView";

    /**
     * When true, page start and finish callbacks skip the loading-indicator hooks; it starts
     * false.
     */
    private boolean mDisableLoadingIndicator;

    public PageWebView(@NonNull Context context) {
        super(context);
        init();
    }

    public PageWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        try {
            // Transparent so content behind the WebView shows until the page paints.
            int align = getContext().getResources().getColor(android.R.color.transparent);
            setBackgroundColor(align);
            // Replaces any earlier client, so every page load and resource request of this view
            // goes through these callbacks.
            setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (!mDisableLoadingIndicator) {
                        dismissLoadingIndicator();
                    }
                    MiniLog.debug(tag(), "onPageFinished " + url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    MiniLog.debug(tag(), "onPageStarted " + url);
                    if (!mDisableLoadingIndicator) {
                        showLoadingIndicator();
                    }
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    // Returning true tells the WebView the app has handled the dead renderer, so
                    // the app process is not killed along with it.
                    super.onRenderProcessGone(view, detail);
                    WebViewUtils.handleRenderCrash(view, detail);
                    return true;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // Empty URLs skip the local lookup and keep default loading.
                    if (TextUtils.isEmpty(url)) {
                        return super.shouldInterceptRequest(view, url);
                    }

                    WebResourceResponse response = interceptRequest(view, url);
                    if (response == null) {
                        return super.shouldInterceptRequest(view, url);
                    }

                    return response;
                }

                @Nullable
                @RequiresApi(api = 21)
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // A null request falls back to default loading before any URL is read.
                    if (request == null || TextUtils.isEmpty(request.getUrl() + "")) {
                        return super.shouldInterceptRequest(view, request);
                    }

                    WebResourceResponse response = interceptRequest(view, request.getUrl().toString());
                    if (response == null) {
                        return super.shouldInterceptRequest(view, request);
                    }

                    return response;
                }
            });
        } catch (Exception e) {
            MiniLog.error(e.getMessage() + "");
        }
    }

    private WebResourceResponse interceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        if (url.startsWith("mgfile://")) {
            // The app id is read from the view tag; without it the stored file cannot be resolved,
            // so the request loads normally.
            Object token = view.getTag(R.id.diana_web_pass_appId);
            if (token == null) {
                return null;
            }
            String accessId = (String) token;
            // Resolves the URL through the runtime registered for this app id, using that
            // runtime's pid value.
            MgStoreFileObj obj = MgStoreFileManager.getLocalFile(
                MiniAppProcess.getInstance().getRuntime(accessId).pid.getValue(), url
            );
            if (obj != null && FileUtil.fileExists(obj.fileFullPath)) {
                try {
                    // The open stream is handed to the WebView to read; the charset is always
                    // utf-8, whatever the mime type.
                    response = new WebResourceResponse(
                        obj.mimeType,
                        "utf-8",
                        new FileInputStream(obj.fileFullPath)
                    );
                } catch (Exception e) {
                    // If opening the file fails, the error is logged and response stays null, so
                    // default loading takes over.
                    MiniLog.error(
                        TAG,
                        String.format(
                            "intercept webView request with fileId(%s) exp:%s",
                            obj.localId,
                            e.getMessage() + ""
                        )
                    );
                    MiniLog.error(e);
                }
            }
        }

        // Forces status 200 "ok" and an empty header map on any non-404 response, so the file is
        // delivered as a plain success.
        if (response != null && response.getStatusCode() != 404) {
            response.setStatusCodeAndReasonPhrase(200, "ok");
            response.setResponseHeaders(new HashMap<String, String>());
        }
        return response;
    }

    @Override
    public void addJsInterface(Object obj, String interfaceName) {
        // A null object or empty name is ignored, so nothing is exposed to the page.
        if (obj == null || TextUtils.isEmpty(interfaceName)) {
            return;
        }
        super.addJavascriptInterface(obj, interfaceName);
    }

    @Override
    public void evaluateJs(String value, ValueCallback<String> resultCallback) {
        evaluateJsInMainThread(value, resultCallback);
    }

    /**
     * 主线程执行 js
     *
     * @param value          js content
     * @param resultCallback result
     */
    private void evaluateJsInMainThread(String value, ValueCallback<String> resultCallback) {
        if (isDestroyed) {
            return;
        }
        // super here calls WebView's evaluateJavascript directly rather than any override in this
        // class.
        Runnable evaluateRunnable = () -> super.evaluateJavascript(value, resultCallback);
        if (MiniAppProcess.getInstance().getThreadManager().isMainThread()) {
            evaluateRunnable.run();
        } else {
            MiniAppProcess.getInstance().getThreadManager().runOnMainThread(evaluateRunnable);
        }
    }

    @Override
    public IBaseInterface getInterface(Class categary) {
        // Returns this view when it is an instance of the requested type, otherwise null.
        return categary.isInstance(this) ? this : null;
    }

    @Override
    public String tag() {
        return TAG;
    }

    @Override
    public String getName() {
        return "page";
    }

    public int getViewId() {
        // Derived from hashCode, so it stays the same for this instance.
        return this.hashCode();
    }

    private void showLoadingIndicator() {

    }

    private void dismissLoadingIndicator() {

    }
}
