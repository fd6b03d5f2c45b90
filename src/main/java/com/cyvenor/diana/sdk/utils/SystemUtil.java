/*
 * Reads the app's version name and builds the FileProvider authority string; each second-named
 * method simply forwards to its partner. The version name is "" when the package lookup throws or
 * the field is null.
 */
package com.cyvenor.diana.sdk.utils;

import android.content.Context;

/**
 * 系统信息工具.
 */
public final class SystemUtil {

    private SystemUtil() {
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    /**
     * FileProvider 的 authority: "<包名>.diana.fileprovider".
     */
    public static String getProviderAuthority(Class<?> providerClass) {
        // The package name comes from ProcessUtils.getContext(), so that context must be available
        // before this is called.
        return ProcessUtils.getContext().getPackageName() + ".diana.fileprovider";
    }

    public static String getFileProviderAuthority(Class<?> providerClass) {
        return getProviderAuthority(providerClass);
    }
}
