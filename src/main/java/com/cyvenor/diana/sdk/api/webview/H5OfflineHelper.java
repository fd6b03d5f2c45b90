/*
 * Maps online page URLs to files under a local directory so a WebView can serve them offline. The
 * constructor derives a URL prefix (localhostPre) from the page URL. getOfflineUrl swaps that
 * prefix for the local directory, or points index requests straight at the local index file. It
 * accepts the path only if the path resolves inside that directory and exists. interceptResource
 * wraps an accepted file in a WebResourceResponse with a guessed MIME type, and otherwise returns
 * null so the WebView loads the request normally.
 */
package com.cyvenor.diana.sdk.api.webview;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

final class H5OfflineHelper {

    public final String logTag = "offline";
    public String localhostPre;
    public String localhost;
    public String indexFileName;
    public String query = "";

    /**
     * indexFileName must be set before initLocalhost runs, because initLocalhost searches the URL
     * for it.
     */
    public H5OfflineHelper(String url, String localhost, String indexHtmlName, String query) {
        this.indexFileName = indexHtmlName;
        initLocalhost(url, localhost);
        this.query = query;
    }

    public final void initLocalhost(String url, String localhost) {
        String localhostPre = "";
        try {
            int index =  url.indexOf(this.indexFileName);
            if(index > 1){
                localhostPre = url.substring(0, index);
            }else{
                URL muri = new URL(url);
                localhostPre = muri.getProtocol() + "://" + muri.getHost() + File.separator;
            }
        } catch (Exception e) {

        }
        // On a malformed or null URL the exception is dropped and the prefix stays "".
        this.localhostPre = localhostPre;
        this.localhost = localhost;
        MiniLog.debug(logTag, "localhostPre:" + this.localhostPre);
        MiniLog.debug(logTag, "localhost:" + this.localhost);
    }

    public WebResourceResponse interceptResource(final String onlineUrl) {
        if (TextUtils.isEmpty(onlineUrl)) {
            return null;
        }

        if (onlineUrl.startsWith("http")) {
            String url = getOfflineUrl(onlineUrl);
            if (!TextUtils.isEmpty(url)) {
                try {
                    String contentType = URLConnection.getFileNameMap().getContentTypeFor(url);
                    if (TextUtils.isEmpty(contentType)) {
                        if (url.endsWith(".js")) {
                            contentType = "application/javascript";
                        } else {
                            contentType = "*/*";
                        }
                    }
                    // The WebView reads the response body from this stream; a missing or
                    // unreadable file is logged and null is returned.
                    return new WebResourceResponse(contentType, "utf-8",
                            new FileInputStream(url));
                } catch (Exception e) {
                    MiniLog.error(logTag, "interceptResource() Exception : " + e.toString());
                    return null;
                }
            }
        }
        return null;
    }

    public String getOfflineUrl(String originUrl) {
        String returnUrl;
        if (isIndexFile(originUrl)) {
            // Any URL containing the index name maps to the single local index file, whatever its
            // path or query.
            returnUrl = StringUtil.trimEnd(this.localhost, "/") + File.separator + indexFileName;
        } else {
            //去除参数
            String url = originUrl;
            if (url.contains("?")) {
                url = url.split("\\?")[0];
            }
            // Every occurrence of localhostPre is replaced by the local directory, so the result
            // is a local path only when the URL contains that prefix.
            returnUrl = url.replace(localhostPre, localhost);
        }
        // An empty string means there is no local copy, and interceptResource then leaves the
        // request to the network.
        if (!TextUtils.isEmpty(returnUrl) && isInsideLocalhost(returnUrl) && new File(returnUrl).exists()) {
            MiniLog.debug(logTag, "getOfflineUrl() originUrl = " + originUrl + ", returnUrl = " + returnUrl);
            return returnUrl;
        } else {
            MiniLog.error(logTag, String.format("online url: %s can not found localUrl: %s", originUrl, returnUrl));
            return "";
        }
    }

    private boolean isInsideLocalhost(String path) {
        if (this.localhost == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." and symlinks, so localhost + "/../x" is rejected. The
            // separator-terminated prefix keeps a sibling such as "/data/app2" from matching the
            // base "/data/app".
            String base = new File(this.localhost).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isIndexFile(String url) {
        // The query is dropped first, so a parameter value that names the index file does not
        // count.
        if (url.contains("?")) {
            url = url.split("\\?")[0];
        }
        if (url.contains(indexFileName)) {
            MiniLog.debug(logTag, "isIndexFile() url = " + url + ", result = " + true);
            return true;
        }
        return false;
    }

}
