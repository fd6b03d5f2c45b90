/*
 * Reads the current connection type through ConnectivityManager and the telephony network type
 * through TelephonyManager, both taken from BaseApplication's context. The lookups themselves are
 * delegated to CatchHandler.
 */
package com.rallerel.imgo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.rallerel.imgo.BaseApplication;

public class NetworkUtil {

    /**
     * Holds -1 until refreshNetworkType runs, and afterwards whatever CatchHandler returned.
     */
    public static int networkType = -1;

    //移动网络连接
    public static boolean isMobileConnected() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = CatchHandler.safeGetNetworkInfo(connectivity);
            // True only when the returned info is of mobile type and is either available or
            // connected. Null info or another type falls through to false.
            if (null != info && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return info.isAvailable() || info.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //WIFI网络连接
    public static boolean isWifiConnected() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = CatchHandler.safeGetNetworkInfo(connectivity);
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return info.isAvailable() || info.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the two checks above, this method has no try block, so exceptions from the service
     * lookup reach the caller.
     */
    public static void refreshNetworkType() {
        TelephonyManager manager = (TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        networkType = CatchHandler.safeGetNetworkType(manager);
    }
}
