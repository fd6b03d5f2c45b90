/*
 * Reports the host app's display name and version; the name comes from the package manager label,
 * while the host name and version come from the MiniAppProcess config when it sets them and
 * otherwise from the package name or the version name.
 */
package com.cyvenor.diana.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.cyvenor.diana.sdk.main.MiniAppProcess;

/**
 * 宿主 App 信息.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        // Returns an empty string rather than null when there is no label.
        return label == null ? "" : label.toString();
    }

    public static String getHostName(Context context) {
        MiniAppProcess process = MiniAppProcess.getInstance();
        // The config value wins only when both the config and that value are non-null; otherwise
        // this context's package name is used.
        if (process.config != null && process.config.getHostName() != null) {
            return process.config.getHostName();
        }
        return context.getPackageName();
    }

    public static String getHostVersion(Context context) {
        MiniAppProcess process = MiniAppProcess.getInstance();
        if (process.config != null && process.config.getHostVersion() != null) {
            return process.config.getHostVersion();
        }
        return SystemUtil.getVersionName(context);
    }
}
