/*
 * Base of the ad SDK's web views: a BridgeWebView whose WebViewClient and WebChromeClient events
 * reach overridable hooks of the view itself. Every hook does the WebView's default.
 */
package com.renvivel.brower;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.renvivel.brower.jsbridge.BridgeWebView;
import com.renvivel.brower.jsbridge.BridgeWebViewClient;

/**
 * Routes WebViewClient and WebChromeClient events to public methods of the view itself, so a
 * subclass overrides those methods instead of installing clients. Each constructor first runs
 * BridgeWebView's setup and then initClients, whose BridgeWebViewClient replaces the one the
 * superclass set. The base methods do nothing or return false, which leaves loading and errors to
 * the WebView's own handling.
 */
public class BaseWebView extends BridgeWebView {

    public BaseWebView(Context context) {
        super(context);
        // Must run after super so that these clients are the last ones set.
        initClients();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClients();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClients();
    }

    private void initClients() {
        setWebViewClient(new BridgeWebViewClient(this) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The favicon is dropped; the hook gets only the view and the url.
                BaseWebView.this.onPageStarted(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                BaseWebView.this.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return BaseWebView.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                BaseWebView.this.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                BaseWebView.this.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // The subclass decides here; false reports the renderer loss as unhandled.
                return BaseWebView.this.onRenderProcessGone(view, detail);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Only the page title is forwarded; other chrome events keep WebChromeClient's
                // defaults.
                BaseWebView.this.onReceivedTitle(title);
            }
        });
    }

    /**
     * True for a page shown on its own (a landing page) rather than inside an ad slot.
     */
    public boolean isIslandPage() {
        // Fixed to false here; nothing in this class changes it.
        return false;
    }

    public void onPageStarted(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // False lets the WebView load the URL itself.
        return false;
    }

    public void onReceivedTitle(String title) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return false;
    }
}
