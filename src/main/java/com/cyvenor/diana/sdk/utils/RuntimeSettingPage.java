/*
 * Builds a package: URI from the activity's own package name and starts the app-details settings
 * screen from that same stored activity; start can be called repeatedly.
 */
package com.cyvenor.diana.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本 App 的系统权限设置页 (应用详情).
 */
public class RuntimeSettingPage {

    private final Activity activity;

    public RuntimeSettingPage(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
