/*
 * Process-wide holder of the application context that the ad SDK works with, set by
 * MGTVAdFactory.init.
 */
package com.teltenix.ads.api;

import android.app.Application;
import android.content.Context;

public class AdSdkContext {
    private static Context appContext;

    public static void init(Application application) {
        if (application != null) {
            appContext = application.getApplicationContext();
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getApplicationContext() {
        return appContext;
    }
}
