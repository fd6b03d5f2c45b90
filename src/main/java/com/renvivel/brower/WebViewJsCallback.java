/*
 * What the host app answers for the JS bridge calls of an ad page in ImgoAdWebView. The getters
 * return the JSON text handed back to the page.
 */
package com.renvivel.brower;

import android.content.Context;

public interface WebViewJsCallback {
    void postAdMonitor(String event, String data);

    String getMediaUrl(String data);

    String getPluginConfig();

    String getSize();

    void openBrowser(String data);

    void closeWebView();

    void showShareMenus(String data);

    void shareTo(String data);

    void switchBranch(String data);

    void jumpPage(Context context, String data);

    void changeFactor(String data);

    String getBaseFolder();

    String getBranchInfo();

    String getVideoInfo();

    String getUserInfo();

    String getFactorInfo();

    void feedbackResult(String data);

    void playNext(String data);

    void showLogin();

    String pointQuery(String data);

    void checkAuth(String data);
}
