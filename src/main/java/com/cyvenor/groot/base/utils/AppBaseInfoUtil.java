/*
 * Static accessors for device and build information, plus a process-wide channel string that stays
 * "default" until setChannel replaces it.
 */
package com.cyvenor.groot.base.utils;

import android.os.Build;
import android.provider.Settings;

import com.cyvenor.groot.arch.BaseApp;

public class AppBaseInfoUtil {
    public static String uniqueId;
    public static String channel = "default";

    /**
     * ANDROID_ID is read through Settings.System using the Secure key name. A null result becomes
     * an empty string, and null is returned only when the lookup throws.
     */
    public static String getAndroidId() {
        try {
            String androidId = Settings.System.getString(BaseApp.Companion.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                androidId = "";
            }
            return androidId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取Md5映射的唯一id
     */
    public static String getUniqueId() {
        // The value is cached in a static after the first call. DeviceFactory also persists it, so
        // the same string comes back within and across processes.
        if (uniqueId == null) {
            uniqueId = DeviceFactory.getInstance().getUniqueEncodeId();
        }
        return uniqueId;
    }

    /**
     * 设备id: the same md5 unique id the push and Dolphin parameters send as did.
     */
    public static String getDeviceId() {
        return getUniqueId();
    }

    // 手机生产厂商名
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    // 手机型号
    public static String getModel() {
        return Build.MODEL;
    }

    // 系统版本号
    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        return osVersion == null ? "unknown" : osVersion;
    }

    /**
     * 系统标志位
     */
    public static String getPlatformTag() {
        // For example, an OS release of 12 gives aphone-12.
        return "aphone-" + getOsVersion();
    }

    public static void setChannel(String channel) {
        AppBaseInfoUtil.channel = channel;
    }
}
