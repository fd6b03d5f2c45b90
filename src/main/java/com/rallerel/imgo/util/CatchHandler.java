/*
 * Wraps two network-status queries so that a null manager or a thrown failure yields a fallback
 * value instead of propagating.
 */
package com.rallerel.imgo.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

public final class CatchHandler {

    /**
     * 安全获取NetworkInfo，避免空指针和异常
     *
     * @param manager ConnectivityManager
     * @return NetworkInfo
     */
    @Nullable
    public static NetworkInfo safeGetNetworkInfo(@Nullable ConnectivityManager manager) {
        // Returns null both for a missing manager and for any Exception, so callers cannot tell
        // those cases apart from no active network.
        if (manager == null) {
            return null;
        }
        try {
            return manager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 安全获取网络类型，避免空指针、异常和Error
     *
     * @param manager TelephonyManager
     * @return 网络类型
     */
    public static int safeGetNetworkType(@Nullable TelephonyManager manager) {
        if (manager == null) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        try {
            return manager.getNetworkType();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }
}
