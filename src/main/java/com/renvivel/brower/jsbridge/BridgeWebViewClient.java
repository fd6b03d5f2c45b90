/*
 * WebViewClient of a BridgeWebView.
 */
package com.renvivel.brower.jsbridge;

import android.webkit.WebViewClient;

/**
 * Plain WebViewClient that keeps the BridgeWebView it was built for in a protected field for
 * subclasses.
 */
public class BridgeWebViewClient extends WebViewClient {
    protected final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}
