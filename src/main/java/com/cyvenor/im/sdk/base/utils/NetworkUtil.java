/*
 * Classifies the device's current connection as Wi-Fi or a mobile generation and returns it as a
 * string label, and also offers two availability checks. getNetworkType calls getNetwork, which
 * reads the active connection through the application held by MgImManager and checks the
 * phone-state permission. getNetwork then passes the connection type and telephony subtype to
 * getMobileNetwork, and the int code that comes back is switched into a label. The application
 * must already be set on MgImManager, because every method except isWifiConnected calls through
 * it.
 */
package com.cyvenor.im.sdk.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.cyvenor.im.sdk.manager.MgImManager;

/**
 * 网络状态工具类
 *
 * @see android.net.ConnectivityManager
 * @see android.net.NetworkInfo.State#CONNECTED    已连接
 * @see android.net.NetworkInfo.State#CONNECTING   正在连接
 * @see android.net.NetworkInfo.State#DISCONNECTED 未连接
 * @see android.net.NetworkInfo.State#DISCONNECTING 正在断开
 * @see android.net.NetworkInfo.State#UNKNOWN   未知状态
 */
public class NetworkUtil {

    /**
     * Int codes produced by getMobileNetwork and translated by getNetworkType; they exist only for
     * that mapping and are not Android's own network-type values.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_3G = 2;
    public static final int NETWORK_TYPE_4G = 3;
    public static final int NETWORK_TYPE_2G = 4;
    public static final int NETWORK_TYPE_5G = 6;


    /**
     * 获取当前网络类型
     *
     * @return 网络类型
     */
    private static int getNetwork() {
        // Only an active network whose state is exactly CONNECTED is classified; no active
        // network, or one still connecting, yields NETWORK_TYPE_UNKNOWN.
        ConnectivityManager connectivityManager = (ConnectivityManager) MgImManager
                .getInstance()
                .getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获得当前的数据连接信息
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // 判断是否已经连上网络
        if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            // 获取 TelephonyManager
            TelephonyManager telephonyManager = (TelephonyManager)
                    MgImManager.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);

            // Wi-Fi is classified before this check, so only mobile connections without
            // READ_PHONE_STATE are reported as unknown, which getNetworkType turns into "None".
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_TYPE_WIFI;
            }
            int permission = ContextCompat.checkSelfPermission(
                    MgImManager.getInstance().getApplication(), Manifest.permission.READ_PHONE_STATE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return NETWORK_TYPE_UNKNOWN;
            }

            // The telephony subtype is read for any non-Wi-Fi type; getMobileNetwork uses it only
            // when the active type is TYPE_MOBILE.
            int networkType = telephonyManager.getNetworkType();
            return getMobileNetwork(activeNetworkInfo.getType(), networkType);
        }
        return NETWORK_TYPE_UNKNOWN;
    }

    /**
     * String labels returned by getNetworkType; INVALID_ACCESS_POINT is used for every
     * unclassified result.
     */
    public static final String INVALID_ACCESS_POINT = "None";
    public static final String NETWORK_WIFI = "WIFI";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_5G = "5G";
    public static final String NETWORK_UNKNOWN = "UNKNOWN";

    /**
     * @return 网络类型
     */
    public static String getNetworkType() {
        // Example: an active mobile connection on LTE makes getMobileNetwork return
        // NETWORK_TYPE_4G (3), which maps here to "4G"; NETWORK_TYPE_UNKNOWN and any unlisted code
        // both return "None".
        switch (getNetwork()) {
            case NetworkUtil.NETWORK_TYPE_WIFI:
                return NETWORK_WIFI;
            case NetworkUtil.NETWORK_TYPE_2G:
                return NETWORK_2G;
            case NetworkUtil.NETWORK_TYPE_3G:
                return NETWORK_3G;
            case NetworkUtil.NETWORK_TYPE_4G:
                return NETWORK_4G;
            case NetworkUtil.NETWORK_TYPE_5G:
                return NETWORK_5G;
            case NetworkUtil.NETWORK_TYPE_UNKNOWN:
            default:
                return INVALID_ACCESS_POINT;
        }
    }

    /**
     * 获取网络类型：WIFI、2G、3G、4G、5G
     * <p>
     * 非 WIFI 且非移动网络，以及未列出的移动网络类型，均按 2G 处理
     */
    private static int getMobileNetwork(int activeType, int networkType) {
        // Wi-Fi is decided by the active connection type alone, and networkType is ignored.
        if (activeType == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_TYPE_WIFI;
        }

        if (activeType == ConnectivityManager.TYPE_MOBILE) {
            // Cases are grouped by generation whatever their order, so HSPAP, placed after LTE,
            // still returns the 3G code.
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    // 2G_CDMA:CDMA2000的1xRTT标准
                case (TelephonyManager.NETWORK_TYPE_CDMA):
                    // 2G_CDMA
                case (TelephonyManager.NETWORK_TYPE_EDGE):
                    // 2G_EDGE
                case (TelephonyManager.NETWORK_TYPE_GPRS):
                    // 2G_GPRS
                case (TelephonyManager.NETWORK_TYPE_IDEN):
                    return NETWORK_TYPE_2G;
                case (TelephonyManager.NETWORK_TYPE_EVDO_0):
                case (TelephonyManager.NETWORK_TYPE_HSDPA):
                case (TelephonyManager.NETWORK_TYPE_HSUPA):
                case (TelephonyManager.NETWORK_TYPE_EVDO_A):
                case (TelephonyManager.NETWORK_TYPE_HSPA):
                case (TelephonyManager.NETWORK_TYPE_UMTS):
                case (TelephonyManager.NETWORK_TYPE_EVDO_B):
                case (TelephonyManager.NETWORK_TYPE_EHRPD):
                    return NETWORK_TYPE_3G;
                // 指公众移动通信系统第四代技术
                case (TelephonyManager.NETWORK_TYPE_LTE):
                    return NETWORK_TYPE_4G;
                // NETWORK_TYPE_IWLAN
                case 18:
                    return NETWORK_TYPE_4G;
                case (TelephonyManager.NETWORK_TYPE_HSPAP):
                    return NETWORK_TYPE_3G;
                // NETWORK_TYPE_NR
                case 20:
                    return NETWORK_TYPE_5G;
                // A mobile connection whose subtype is reported as unknown is the only mobile case
                // that returns NETWORK_TYPE_UNKNOWN; any other unlisted subtype becomes 2G.
                case (TelephonyManager.NETWORK_TYPE_UNKNOWN):
                    return NETWORK_TYPE_UNKNOWN;
                default:
                    // 其他移动网络类型按 2G 处理
                    return NETWORK_TYPE_2G;
            }
        }
        return NETWORK_TYPE_2G;
    }


    /**
     * @return 是否已经连接wifi网络
     */
    public static boolean isWifiConnected(Context context) {
        // A null context returns false instead of throwing. isConnected shows only that Wi-Fi
        // is connected, not that it is the active network, and a null Wi-Fi NetworkInfo also
        // gives false.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }


    /**
     * @return 是否已经连接移动网络
     */
    public static boolean isMobileNetworkActive() {
        // Only the active network is examined, so while Wi-Fi is active this returns false even if
        // mobile data is available.
        ConnectivityManager connectivityManager = (ConnectivityManager) MgImManager.getInstance()
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return networkInfo.isAvailable();
        }
        return false;
    }
}
