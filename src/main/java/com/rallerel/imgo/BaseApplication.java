/*
 * Holds the host application's context for the shared utilities (preferences, device id,
 * connectivity). The host sets it once, e.g. SoaPushManager.init, or it is set when this class is
 * itself the Application.
 */
package com.rallerel.imgo;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
    public static boolean debugMode = false;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        setContext(this);
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
