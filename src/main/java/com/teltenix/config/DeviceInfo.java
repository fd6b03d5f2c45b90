/*
 * Device and app facts that the ad SDK sends with its requests: a stable device id kept in the
 * SDK's preferences, OS and app versions, channel, screen and the common request headers.
 */
package com.teltenix.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.ssp.MGTVAdFactory;

import java.util.HashMap;
import java.util.UUID;

/**
 * Gathers the device and app values sent with ad requests. The device id is worked out once per
 * process: the ad factory's id if it has one, else an id kept in private preferences, else a new
 * random UUID that is then stored there for later launches. The session id is a random UUID made
 * when the class loads. Values that need a Context take it from AdSdkContext and give an empty
 * string or zero when there is none.
 */
public class DeviceInfo {
    private static String deviceId;
    private static final String sessionId = UUID.randomUUID().toString();

    public static String getDeviceId() {
        return getDeviceId(AdSdkContext.getContext());
    }

    /**
     * Synchronized so that two first callers cannot each create and store a different id. Once
     * deviceId is set, it is returned without reading context.
     */
    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            String did = MGTVAdFactory.getInstance().getDid();
            if (did == null || did.isEmpty()) {
                // With no context and no factory id, nothing is cached, so a later call that has a
                // context still works out the id.
                if (context == null) return "";
                SharedPreferences prefs = context.getSharedPreferences("com_teltenix_android", Context.MODE_PRIVATE);
                did = prefs.getString("mgmi_did", null);
                // First run on this install: the new UUID is written with apply(), in the
                // background, and the cache below makes it visible at once.
                if (did == null) {
                    did = UUID.randomUUID().toString();
                    prefs.edit().putString("mgmi_did", did).apply();
                }
            }
            deviceId = did;
        }
        return deviceId;
    }

    // No location is read by this SDK: an empty value leaves the location macros alone.
    public static String getLocation(Context context) {
        return "";
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOaid(Context context) {
        return MGTVAdFactory.getInstance().getOaid();
    }

    public static String getAppVersion() {
        Context context = AdSdkContext.getContext();
        if (context == null) return "";
        // Any PackageManager failure gives an empty string rather than an exception; a null
        // versionName does too.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersion() {
        return getAppVersion();
    }

    public static String getChannel() {
        return MGTVAdFactory.getInstance().getChToken();
    }

    public static int getScreenWidth() {
        Context context = AdSdkContext.getContext();
        // Gives 0 before the SDK context is set.
        if (context == null) return 0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        Context context = AdSdkContext.getContext();
        if (context == null) return 0;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * A new map on each call, so callers may change it; did is an empty string while no context is
     * known.
     */
    public static HashMap<String, String> getCommonHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("did", getDeviceId());
        headers.put("osv", getOsVersion());
        headers.put("appv", getAppVersion());
        return headers;
    }

    public static String getAndroidId(Context context) {
        return com.renvivel.mgutil.AppInfo.getAndroidId(context);
    }

    /**
     * The ad SDK's version, as the ad pages read it.
     */
    public static String getAver() {
        return com.teltenix.platform.config.PlatformConfigLock.getInstance().getSdkVersion();
    }
}
