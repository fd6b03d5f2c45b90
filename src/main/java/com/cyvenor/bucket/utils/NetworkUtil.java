/*
 * Sorts the device's current connection into the string codes that the log report sends as net.
 * getNetworkType calls getNetwork, which reads the active connection and the telephony subtype
 * through the Context held by MGBucketSDKConfig. getMobileNetwork turns those two into an int
 * class, and getNetworkType maps that int to a string code. Two separate checks report whether
 * Wi-Fi is available and whether the active network is mobile.
 */
package com.cyvenor.bucket.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.cyvenor.bucket.manager.MGBucketSDKConfig;

/**
 * 网络工具类
 */
public class NetworkUtil {

    /**
     * Returned for the unknown class, which covers both no connected network and a missing
     * phone-state permission.
     */
    public static final String INVALID_ACCESS_POINT = "None";

    /**
     * Each string code uses the same digit as its int class below: wifi 1, 3G 2, 4G 3, 2G 4, 5G 6.
     */
    public static final String NETWORK_WIFI = "1";

    public static final String NETWORK_2G = "4";

    public static final String NETWORK_3G = "2";

    public static final String NETWORK_4G = "3";

    public static final String NETWORK_FENGWO = "5";

    public static final String NETWORK_5G = "6";//5G

    public static final String NETWORK_UNKNOWN = "UNKNOWN";

    /**
     * Int classes returned by getMobileNetwork; getNetworkType maps each one to the string with
     * the same digit, except unknown, which maps to None.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;

    public static final int NETWORK_TYPE_WIFI = 1;

    public static final int NETWORK_TYPE_2G = 4;

    public static final int NETWORK_TYPE_3G = 2;

    public static final int NETWORK_TYPE_4G = 3;

    public static final int NETWORK_TYPE_5G = 6;//5G


    /**
     * Wi-Fi returns its class before the subtype is looked at, and any other non-mobile type, such
     * as ethernet, counts as 2G. For mobile, the telephony subtype picks the class, and unlisted
     * subtypes also fall to 2G.
     */
    private static int getMobileNetwork(int networkType, int subtype) {
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_TYPE_WIFI;
        } else if ((networkType != ConnectivityManager.TYPE_MOBILE)) {
            return NETWORK_TYPE_2G;
        }

        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NETWORK_TYPE_UNKNOWN;
            //1xRTT ~ 50-100 kbps ~2G
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_TYPE_2G;
            //CDMA ~ 14-64 kbps ~2G
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NETWORK_TYPE_2G;
            //EDGE ~ 50-100 kbps ~2G
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NETWORK_TYPE_2G;
            //UMTS ~3G
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NETWORK_TYPE_3G;
            //EVDO_0 ~ 400-1000 kbps ~3G
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NETWORK_TYPE_3G;
            //EVDO_A ~ 600-1400 kbps ~3G
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NETWORK_TYPE_3G;
            //EVDO_B ~3G
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return NETWORK_TYPE_3G;
            //GPRS ~ 100 kbps ~2G
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NETWORK_TYPE_2G;
            //HSDPA ~ 2-14 Mbps ~3G
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return NETWORK_TYPE_3G;
            //HSPA ~ 700-1700 kbps ~3G
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NETWORK_TYPE_3G;
            //HSPAP ~ 10-20 Mbps ~3G
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_TYPE_3G;
            //HSUPA ~ 1-23 Mbps ~3G
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NETWORK_TYPE_3G;
            //IDEN ~ 25 kbps ~2G
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_TYPE_2G;
            //LTE ~ 10+ Mbps 4G
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_TYPE_4G;
            //IWLAN 4G
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_TYPE_4G;

            // NR 5G
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_TYPE_5G;

            //EHRPD ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NETWORK_TYPE_3G;
            default:
                return NETWORK_TYPE_2G ;
        }
    }

    /**
     * Needs a Context from init, since getSystemService is called on it directly.
     */
    private static int getNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MGBucketSDKConfig.getInstance().getmContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is disconnected or still connecting counts as unknown.
        if (networkInfo == null || !NetworkInfo.State.CONNECTED.equals(networkInfo.getState())) {
            return NETWORK_TYPE_UNKNOWN;
        }
        int networkType = networkInfo.getType();
        TelephonyManager telephonyManager = (TelephonyManager) MGBucketSDKConfig.getInstance().getmContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Wi-Fi is classified before this check, so only mobile connections without
        // READ_PHONE_STATE are reported as unknown.
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_TYPE_WIFI;
        }
        if (ContextCompat.checkSelfPermission(MGBucketSDKConfig.getInstance().getmContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return NETWORK_TYPE_UNKNOWN;
        }
        int subtype = telephonyManager.getNetworkType();
        return getMobileNetwork(networkType, subtype);
    }

    public static String getNetworkType() {
        int network = getNetwork();
        switch (network) {
            case NETWORK_TYPE_WIFI:
                return NETWORK_WIFI;
            case NETWORK_TYPE_2G:
                return NETWORK_2G;
            case NETWORK_TYPE_3G:
                return NETWORK_3G;
            case NETWORK_TYPE_4G:
                return NETWORK_4G;
            case 5:
                return NETWORK_FENGWO;
            case NETWORK_TYPE_5G:
                return NETWORK_5G;
            case NETWORK_TYPE_UNKNOWN:
                return INVALID_ACCESS_POINT;
            // Any int not listed above falls back to the 2G code.
            default:
                return NETWORK_2G;
        }
    }

    /**
     * 检测WiFi是否连接
     *
     * @param context
     * @return 网络是否可用
     */
    public static boolean isWifiConnected(Context context) {
        // Checks only whether a Wi-Fi network is connected, not whether it is the active one; a
        // null context gives false.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                return info.isConnected();
            }
        }
        return false;
    }

    /**
     * True only when the active network is mobile and available; it reads the config Context, so
     * init must have run.
     */
    public static boolean isMobileNetworkActive() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MGBucketSDKConfig.getInstance().getmContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo!=null&&networkInfo.getType()==ConnectivityManager.TYPE_MOBILE){
            return networkInfo.isAvailable();
        }
        return false;
    }
}
