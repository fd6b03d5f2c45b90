/*
 * Follows an ad's APK click URL for the ad's uuid: the APK is downloaded and installed.
 */
package com.renvivel.tracker;

import android.content.Context;

import com.renvivel.download.AppInstaller;

public class ClickTracker {
    private static ClickTracker instance;
    private final Context context;

    private ClickTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ClickTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ClickTracker(context);
        }
        return instance;
    }

    public void report(String uuid, String clickUrl) {
        AppInstaller.getInstance(context).install(uuid, clickUrl);
    }
}
