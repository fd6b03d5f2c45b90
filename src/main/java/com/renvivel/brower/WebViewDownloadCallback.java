/*
 * Hears a download an ad page starts in an ImgoAdWebView.
 */
package com.renvivel.brower;

public interface WebViewDownloadCallback {
    void onDownload(String url, String mimeType);
}
