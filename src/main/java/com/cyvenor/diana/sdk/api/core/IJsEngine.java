/*
 * Contract for a WebView-backed script runtime: attach a bridge or named JS objects, run scripts
 * with an asynchronous result, load urls and destroy.
 */
package com.cyvenor.diana.sdk.api.core;

import android.webkit.ValueCallback;

import com.cyvenor.diana.sdk.interfaces.IBridge;

/**
 * JS 执行环境 (逻辑层/视图层的 WebView).
 */
public interface IJsEngine extends IBaseInterface {

    void setJsHandler(IBridge bridge);

    void addJsInterface(Object obj, String interfaceName);

    void evaluateJs(String script, ValueCallback<String> callback);

    void loadUrl(String url);

    void destroy();

    String getName();

    IBaseInterface getInterface(Class clazz);
}
