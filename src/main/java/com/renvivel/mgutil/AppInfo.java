/*
 * Device and screen facts of the ad SDK's utility layer.
 */
package com.renvivel.mgutil;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.teltenix.config.DeviceInfo;

/**
 * Static readers of device, carrier and screen facts. Methods that check for a null context return
 * an empty string or null instead of throwing. The screen methods and isSystemRotationLocked read
 * through the context directly, so they need a non-null one. getScreenSize reports width and
 * height in the current orientation. The small-side and landscape helpers take the min and max of
 * those two values, so their answers do not change on rotation. getDeviceId delegates entirely to
 * DeviceInfo.
 */
public class AppInfo {
    public static Context getAppContext(Context context) {
        return context == null ? null : context.getApplicationContext();
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    public static String getAndroidId(Context context) {
        if (context == null) return "";
        // ANDROID_ID can be absent; null is mapped to an empty string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    // The IMEI and MAC are not readable by apps on current Android: they stay empty.
    public static String getImei(Context context) {
        return "";
    }

    public static String getDeviceImei(Context context) {
        return "";
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getCarrier(Context context) {
        if (context == null) return "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name is empty without a telephony service or when no network is registered.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getUserAgent(Context context) {
        // This is the JVM's http.agent property, the platform HTTP stack's default agent, not a
        // WebView's; it is empty when unset.
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenSmallSide(Context context) {
        Point p = getScreenSize(context);
        // For 1080x2340 in either orientation this gives 1080, and getLandscapeWidth gives 2340.
        return Math.min(p.x, p.y);
    }

    public static int getLandscapeWidth(Context context) {
        Point p = getScreenSize(context);
        return Math.max(p.x, p.y);
    }

    public static int getPortraitWidth(Context context) {
        return getScreenSmallSide(context);
    }

    public static boolean isSystemRotationLocked(Context context) {
        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on; a missing setting defaults to 0 and
        // so counts as locked.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }
}
