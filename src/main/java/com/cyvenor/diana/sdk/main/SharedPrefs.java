/*
 * Gives fixed names for three preference files. The app-common name is built by appending
 * ".AppCommon" to Pid.getName().
 */
package com.cyvenor.diana.sdk.main;

public final class SharedPrefs {

    public SharedPrefs() {
        // Throwing here means the class is used only through its static methods.
        throw new AssertionError();
    }

    public static String getUnzipPrefName() {
        return "groot_mini_app_unzip_prefs";
    }

    public static String getAppCommonPrefName() {
        return Pid.getName() + ".AppCommon";
    }

    public static String getCommonPrefName() {
        return "com.cyvenor.miniapp.Common";
    }
}
