/*
 * Static helpers with no state of their own: device facts from Build, a local IPv4 address from
 * the network interfaces, window state from an Activity, package and scheme lookups through the
 * package manager, and APK install through a FileProvider URI; the host version prefers the
 * MiniAppProcess config.
 */
package com.cyvenor.diana.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.cyvenor.diana.sdk.main.MiniAppProcess;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备与宿主信息工具.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The same value as getAppVersionName, the version name read through ProcessUtils' context.
     */
    public static String getAppVersion() {
        return getAppVersionName();
    }

    public static String getAppVersionName() {
        return SystemUtil.getVersionName(ProcessUtils.getContext());
    }

    /**
     * Same rule as AppUtils.getHostVersion, but the fallback uses ProcessUtils' context instead of
     * a passed one.
     */
    public static String getHostVersion() {
        MiniAppProcess process = MiniAppProcess.getInstance();
        if (process.config != null && process.config.getHostVersion() != null) {
            return process.config.getHostVersion();
        }
        return getAppVersionName();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 系统不再给出真实 mac, 返回空串.
     */
    public static String getMacAddress() {
        return "";
    }

    public static String getIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order, skipping IPv6; any
            // exception while listing yields the empty string below.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, which the
            // catch turns into false.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static ResolveInfo resolveScheme(Context context, String scheme) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones
        // startActivity could launch; null when none handles the scheme.
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static void installApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets it
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths the
        // provider declares.
        Uri uri = FileProvider.getUriForFile(context, SystemUtil.getProviderAuthority(com.cyvenor.diana.provider.DianaFileProvider.class), file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isFullScreenMode(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean isImmersiveMode(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Checks only the layout-fullscreen bit of the decor view's system UI flags.
        return (flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    public static boolean isMiuiDevice(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isNotchDevice(Activity activity) {
        return getNotchHeight(activity) > 0;
    }

    public static int getNotchHeight(Activity activity) {
        // Display cutouts exist only from API 28, and the root insets are null until the decor
        // view is attached, so both cases give 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity.getWindow().getDecorView().getRootWindowInsets() != null
                && activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null) {
            // The top safe inset in pixels, 0 when the cutout is not at the top.
            return activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
        }
        return 0;
    }
}
