/*
 * The network type a report carries: "0" none, "1" Wi-Fi, "2" cellular, "3" other.
 */
package com.rallerel.media.report.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, or one that is not connected, counts as none.
            if (info == null || !info.isConnected()) {
                return "0";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "1";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "2";
            }
            // Any other connected type, such as Ethernet or Bluetooth, is reported as other.
            return "3";
        } catch (Exception e) {
            return "0";
        }
    }
}
