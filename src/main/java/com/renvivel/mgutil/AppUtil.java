/*
 * Host-app identity of the ad SDK: the app id is the package name.
 */
package com.renvivel.mgutil;

import android.content.Context;

public class AppUtil {
    public static String getAppId(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
