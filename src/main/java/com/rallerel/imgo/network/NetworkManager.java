/*
 * Tracks connectivity as one of three codes: 0 for mobile, 1 for Wi-Fi and 2 for none, starting at
 * 1. NetworkChangeReceiver handles connectivity broadcasts; when the code changes it stores the
 * new code in its manager, notifies every non-null listener, and then calls refreshNetworkState.
 * That refresh passes the current IP to AppBaseInfoUtil.setChannel, passes the Wi-Fi MAC to
 * setSource, and asks NetworkUtil to refresh its own type. The receiver's manager field must be
 * set before the first broadcast arrives.
 */
package com.rallerel.imgo.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.rallerel.imgo.BaseApplication;
import com.rallerel.imgo.util.AppBaseInfoUtil;
import com.rallerel.imgo.util.NetworkUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class NetworkManager {
    /**
     * Listeners are called in insertion order; null entries are skipped by the receiver, not
     * removed.
     */
    public List<OnNetworkChangedListener> listeners = new ArrayList<>();
    // 网络类型：0 移动网络，1 WIFI，2 无网络
    public int networkType = 1;

    /**
     * Wi-Fi is checked first, so a device that reports both Wi-Fi and mobile as connected gets
     * code 1.
     */
    public static int getCurrentNetworkType() {
        if (NetworkUtil.isWifiConnected()) {
            return 1;
        } else if (NetworkUtil.isMobileConnected()) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * As an inner class it needs an enclosing NetworkManager to be constructed, but it reads and
     * writes all state through its own manager field.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        public NetworkManager manager;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast flagged as having no connectivity takes this branch whatever its action
            // is.
            boolean noConnection = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (noConnection) {
                // Repeated loss broadcasts are ignored once the code is already 2, so listeners
                // hear about each loss only once.
                if (manager.networkType != 2) { // 没变过网络，不需要处理
                    manager.networkType = 2;
                    for (OnNetworkChangedListener listener : manager.listeners) {
                        if (listener != null) {
                            // Listeners run before the refresh, so anything they read from
                            // AppBaseInfoUtil may still reflect the previous network.
                            listener.onNetworkChanged(manager.networkType);
                        }
                    }
                    // With code 2, updateIpAddress matches neither of its branches, so the stored
                    // IP stays as it was; only the MAC and the NetworkUtil refresh run.
                    manager.refreshNetworkState(context, 2);
                }
            } else {
                // Only the standard connectivity action triggers a re-read; other actions
                // delivered to this receiver are ignored.
                if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // The new type comes from NetworkUtil, not from the intent's extras.
                    int newNetworkType = getCurrentNetworkType();
                    // For example, if the stored code is 1 and the re-read gives 0 after leaving
                    // Wi-Fi, the code becomes 0, listeners receive 0, and the IP is re-read from
                    // the network interfaces.
                    if (manager.networkType != newNetworkType) {
                        manager.networkType = newNetworkType;
                        for (OnNetworkChangedListener listener : manager.listeners) {
                            if (listener != null) {
                                listener.onNetworkChanged(manager.networkType);
                            }
                        }
                        manager.refreshNetworkState(context, manager.networkType);
                    }
                }
            }
        }
    }

    /**
     * 刷新网络状信息，对于网络环境发生变化时执行
     */
    public final void refreshNetworkState(Context context, int networkType) {
        // The order is IP first, then MAC, then NetworkUtil's own type.
        updateIpAddress(context, networkType);
        updateMacAddress();
        NetworkUtil.refreshNetworkType();
    }


    public final void updateMacAddress() {
        try {
            // This uses the application context from BaseApplication rather than the one passed to
            // refreshNetworkState.
            Context context = BaseApplication.getContext().getApplicationContext();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                // A null or empty MAC from WifiInfo falls back to AppBaseInfoUtil.getWifiMac().
                String macAddress = info.getMacAddress();
                if (!TextUtils.isEmpty(macAddress)) {
                    AppBaseInfoUtil.setSource(macAddress);
                } else {
                    AppBaseInfoUtil.setSource(AppBaseInfoUtil.getWifiMac());
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a null WifiInfo, is only printed and nothing further is
            // stored.
            e.printStackTrace();
        }
    }

    public final void updateIpAddress(Context context, int networkType) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is unavailable, the method returns without touching the
        // stored IP.
        if (cm == null) {
            return;
        }
        try {
            // Every non-loopback IPv4 address on every interface goes to setChannel in enumeration
            // order, so the last one found is the one that stays stored.
            if (networkType == 0) {//移动网络下遍历网卡获取IPV4地址
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface networkInterface = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                // IPv6 addresses are skipped; only IPv4 addresses are stored.
                                if (inetAddress instanceof Inet4Address) {
                                    AppBaseInfoUtil.setChannel(inetAddress.getHostAddress());
                                }
                            }
                        }

                    }
                } catch (SocketException e) {
                    // A failure while listing interfaces ends the scan, and any address already
                    // passed to setChannel stays stored.
                    e.printStackTrace();
                }
            } else if (networkType == 1) {
                try {
                    Context cxt = context.getApplicationContext();
                    WifiManager wifi = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
                    if (wifi != null) {
                        WifiInfo wifiinfo = wifi.getConnectionInfo();
                        // WifiInfo gives the IPv4 address as an int, and formatIpAddress turns it
                        // into the string that is stored.
                        String ip = AppBaseInfoUtil.formatIpAddress(wifiinfo.getIpAddress());
                        AppBaseInfoUtil.setChannel(ip);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            // This outer catch handles anything thrown outside the two inner handlers, so the
            // method itself never throws.
            e.printStackTrace();
        }
    }

}
