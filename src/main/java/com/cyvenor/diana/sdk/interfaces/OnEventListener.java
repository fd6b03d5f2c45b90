/*
 * Listener for service load results, title-bar actions, page events with a result callback, and
 * subscribe notifications from the service or a page, each notification carrying a web view id.
 */
package com.cyvenor.diana.sdk.interfaces;

import androidx.annotation.ColorInt;

import org.json.JSONException;

public interface OnEventListener {
    void onServiceReady() throws JSONException;

    void onServiceLoadError();

    void onTitleBarAction(int evt);

    void onPageEvent(String event, String params, ICallback callback);

    void notifyServiceSubscribeHandler(String subscribeType, String message, int webViewId);

    void notifyPageSubscribeHandler(String evtName, String message, int webViewId);

    void onNavBarBgColorChange(@ColorInt int currentColor);
}
