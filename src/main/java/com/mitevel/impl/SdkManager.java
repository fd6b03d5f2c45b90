/*
 * Holds the application context of the one-tap login SDK; taken from the running application
 * when the host did not hand one over.
 */
package com.mitevel.impl;

import android.annotation.SuppressLint;
import android.content.Context;

public final class SdkManager {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (Throwable ignored) {
            }
        }
        return context;
    }
}
