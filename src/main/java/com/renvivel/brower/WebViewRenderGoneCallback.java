/*
 * Hears that the renderer of an ImgoAdWebView is gone; returns true when it handled that.
 */
package com.renvivel.brower;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

public interface WebViewRenderGoneCallback {
    boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail);
}
