/*
 * Connectivity checks of the ad SDK: whether a network is up, and its type as a number
 * (0 none, 1 wifi, 2 mobile, 3 other).
 */
package com.renvivel.mgutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network from ConnectivityManager. A null context or missing manager is treated
 * as no network, and getNetType reduces the network type to a small code.
 */
public class NetworkUtil {
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static int getNetType(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that exists but is not connected also gives 0.
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 2;
        // Any other connected type, such as ethernet or VPN, gives 3.
        return 3;
    }
}
