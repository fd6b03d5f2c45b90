/*
 * Configures the shared HTTP client for the push module from a context.
 */
package com.mirevio.soa.push.net;

import android.app.Application;
import android.content.Context;

import com.cyvenor.task.http.HttpClientUtil;

public class NetWorkInit {

    public static void init(Context context) {
        // A null context skips setup, and the HTTP client stays unconfigured.
        if (context == null) {
            return;
        }
        // Trust-all is off, so certificates are checked, and each request passes through
        // QuickAppMonitorIntercept; the cast relies on getApplicationContext returning the
        // Application object.
        HttpClientUtil.NetworkModuleConfig networkModuleConfig = new HttpClientUtil.NetworkModuleConfig();
        networkModuleConfig.setTrustAll(false);
        networkModuleConfig.addNetworkInterceptor(new QuickAppMonitorIntercept());
        HttpClientUtil.init((Application) context.getApplicationContext(), networkModuleConfig);
    }
}
