/*
 * Downloads and installs the APK an ad points at: one download per URL, kept by the
 * NotificationManager so its notification actions find it.
 */
package com.renvivel.download;

import android.content.Context;

import com.renvivel.mgutil.SourceKitLogger;

public class AppInstaller {
    private static AppInstaller instance;
    private final Context context;

    private AppInstaller(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppInstaller getInstance(Context context) {
        if (instance == null) {
            instance = new AppInstaller(context);
        }
        return instance;
    }

    public void install(String uuid, String apkUrl) {
        SourceKitLogger.d("AppInstaller", "install " + uuid + " " + apkUrl);
        DownloadTask task = NotificationManager.getInstance(context).getDownloadTask(apkUrl);
        task.start();
    }
}
