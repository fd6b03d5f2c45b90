/*
 * Caches basic device and app details in static fields: a unique ID obtained once from
 * DeviceFactory, the Wi-Fi MAC read from sysfs, and channel and source strings set by callers.
 * Build values are passed through and an IP int is turned into dotted text. The debug flag from
 * BaseApplication decides which DeviceFactory ID getUniqueId asks for.
 */
package com.rallerel.imgo.util;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.rallerel.imgo.BaseApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class AppBaseInfoUtil {

    /**
     * Null means not yet computed, unlike the other fields, which start as "".
     */
    public static String uniqueId;
    public static String channel;
    public static String source;
    public static String wifiMac;

    static {
        channel = "";
        source = "";
        wifiMac = "";
    }

    /**
     * 获得设备唯一ID，首次获取后缓存
     *
     * @return 设备ID
     */
    public static String getUniqueId() {
        if (uniqueId == null) {
            // Debug mode uses DeviceFactory.getUniqueId, which in debug mode reads no device
            // identifiers when nothing is stored; otherwise the MD5-based unique encode is used.
            uniqueId = isDebugMode() ? DeviceFactory.getInstance().getUniqueId() : DeviceFactory.getInstance().getUniqueEncode();
        }
        return uniqueId;
    }

    public static String getWifiMac() {
        // Only a non-empty cached value short-circuits, so after a failed read the shell command
        // runs again on the next call.
        if (!TextUtils.isEmpty(wifiMac)) {
            return wifiMac;
        }
        Process p = null;
        LineNumberReader input = null;
        try {

            p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");

            InputStreamReader ir = new InputStreamReader(p.getInputStream());

            input = new LineNumberReader(ir);

            String str = "";
            // Keeps only the first output line, trimmed; if the command prints nothing, wifiMac
            // stays "".
            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    wifiMac = str.trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }

        return wifiMac;
    }

    /**
     * 获取手机品牌
     *
     * @return 品牌
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取手机型号
     *
     * @return 型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取系统版本号
     *
     * @return 版本号
     */
    public static String getOsVersion() {
        String payload = Build.VERSION.RELEASE;
        if (payload == null) {
            payload = "unknown";
        }
        return payload;
    }

    @NonNull
    public static String formatIpAddress(int ipAddress) {
        // Takes the lowest byte first, as for a little-endian IPv4 int: 0x0100A8C0 gives
        // 192.168.0.1.
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "."
                + (ipAddress >> 24 & 0xFF);
    }

    public static boolean isDebugMode() {
        return BaseApplication.debugMode;
    }

    public static void setChannel(String channel) {
        AppBaseInfoUtil.channel = channel;
    }

    public static void setSource(String source) {
        AppBaseInfoUtil.source = source;
    }
}
