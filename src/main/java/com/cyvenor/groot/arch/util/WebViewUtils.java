/*
 * Tears down a WebView and clears the shared enabled flag; once the flag is cleared, nothing here
 * sets it back to true.
 */
package com.cyvenor.groot.arch.util;

import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

public class WebViewUtils {

    public static boolean enabled = true;

    public static void destroyWebView(WebView webView, RenderProcessGoneDetail detail) {
        if (webView != null) {
            // Any exception is swallowed, and enabled is still cleared afterwards.
            try {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception ignored) {

            }

            synchronized (WebViewUtils.class) {
                if (enabled) {
                    enabled = false;
                }
            }
        }
    }
}
