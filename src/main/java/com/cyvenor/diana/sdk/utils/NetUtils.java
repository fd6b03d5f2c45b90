/*
 * Classifies the active connection into a coarse label and checks whether a URL's host falls under
 * a list of allowed domains. getNetworkType answers "unknown" on any exception. isDomainAllowed
 * answers false for an empty URL, a null list or a URL whose host cannot be parsed.
 */
package com.cyvenor.diana.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

/**
 * 网络工具.
 */
public final class NetUtils {

    private NetUtils() {
    }

    /**
     * "wifi" / "2g" / "3g" / "4g" / "5g" / "unknown" / "none".
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated like having no active network, which gives
            // "none".
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) return "none";
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
            // Connections that are not Wi-Fi reach this switch by their subtype; any subtype not
            // listed below gives "unknown".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5g";
                default:
                    return "unknown";
            }
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * url 的 host 是否在小程序配置的域名列表内(含子域名).
     */
    public static boolean isDomainAllowed(String url, List<String> domains) {
        if (TextUtils.isEmpty(url) || domains == null) return false;
        // Input containing a scheme is reduced to its host; without one the whole string is taken
        // as the host, so "a.example.com/x" keeps its path and matches nothing.
        String host = url.contains("://") ? Uri.parse(url).getHost() : url;
        if (host == null) return false;
        for (String d : domains) {
            if (TextUtils.isEmpty(d)) continue;
            String domain = d.contains("://") ? Uri.parse(d).getHost() : d;
            // A subdomain match requires the leading dot, e.g. host "api.example.com" matches
            // domain "example.com" but "badexample.com" does not.
            if (domain != null && (host.equals(domain) || host.endsWith("." + domain))) return true;
        }
        return false;
    }
}
