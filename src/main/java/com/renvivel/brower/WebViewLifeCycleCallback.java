/*
 * Page lifecycle of an ImgoAdWebView as its host hears it; interceptUrl and
 * shouldOverrideUrlLoading return true to keep the web view from loading the URL.
 */
package com.renvivel.brower;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface WebViewLifeCycleCallback {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedTitle(String title);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    boolean interceptUrl(String url);
}
