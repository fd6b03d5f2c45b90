/*
 * Gets the application Context without one being passed in, by calling
 * ActivityThread.currentActivityThread() and getApplication() through reflection and caching the
 * result in appContext. Failures are printed and give null, or "" for the package name.
 */
package com.cyvenor.cdn;

import android.content.Context;

import java.lang.reflect.Method;

public class ContextUtils {
    public static Context appContext;

    public static Object getActivityThread() {
        try {
            final Class<?> activityThread = Class.forName("android.app.ActivityThread");
            final Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            final Object object = currentActivityThread.invoke(null);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Context getContext() {
        // Only a non-null context is cached, so after a failed lookup later calls try the
        // reflection again.
        if (appContext != null) {
            return appContext;
        }

        final Object activityThread = getActivityThread();
        if (activityThread != null) {
            try {
                final Method getApplication = activityThread.getClass().getDeclaredMethod("getApplication");
                getApplication.setAccessible(true);
                appContext = (Context) getApplication.invoke(activityThread);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return appContext;
    }

    /**
     * Returns "" when there is no context; buildAuthUrl then leaves appid out of cpm.
     */
    public static String getPackageName() {
        try {
            final Context context = getContext();
            if (context != null) {
                return context.getPackageName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
