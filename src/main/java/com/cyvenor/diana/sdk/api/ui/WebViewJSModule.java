/*
 * Exposes page UI operations such as toasts, modals and navigation as bridge APIs. Every
 * asynchronous call is forwarded, with its name, data and callback, to a single page event
 * listener.
 */
package com.cyvenor.diana.sdk.api.ui;

import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.interfaces.OnEventListener;

import java.lang.ref.WeakReference;

public class WebViewJSModule extends LocalApi
{

    /**
     * Held weakly so the module does not keep the listener alive; once the listener is collected,
     * calls are dropped.
     */
    public WeakReference<OnEventListener> listenerRef;

    public WebViewJSModule(OnEventListener listener)
    {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public String[] apis()
    {
        return new String[]{"showModal",
                "showToast",
                "hideToast",
                "stopPullDownRefresh",
                "startPullDownRefresh",
                "setNavigationBarColor",
                "setNavigationBarTitle",
                "navigateBack",
                "redirectTo",
                "navigateTo",
                "reLaunch"};
    }

    @Override
    public void invoke(IBridge bridge, String module, String data, ICallback callback)
    {
        // With no live listener nothing is forwarded and the callback is never called.
        if (listenerRef != null && listenerRef.get() != null)
        {
            listenerRef.get().onPageEvent(module, data, callback);
        }
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String module, String data)
    {
        // There is no synchronous path: every synchronous call returns null.
        return null;
    }
}
