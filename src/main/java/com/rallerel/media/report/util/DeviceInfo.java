/*
 * Gathers device and app facts for reports from Android's Build constants, the PackageManager and
 * /proc/cpuinfo. Values that are fixed for the process are cached in public static fields: the app
 * version, two tri-state feature flags that use -1 for not yet known, and the CPU hardware name. A
 * null Context leads to a default value or false rather than an exception.
 */
package com.rallerel.media.report.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.rallerel.media.player.helper.MediaCodecHelp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {
    public static String appVersion = null;

    /**
     * The version is cached only once versionName is non-null; a null Context, a missing
     * versionName or a failed lookup returns "1.0" without caching, so the lookup is retried on
     * the next call.
     */
    public static String getAppVersion(Context context) {
        if (appVersion == null) {
            if (context == null) {
                return "1.0";
            }
            try {
                PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
                appVersion = packInfo.versionName;
                if (appVersion == null) {
                    return "1.0";
                }
            } catch (Exception e) {
                return "1.0";
            }
        }

        return appVersion;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE;
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static boolean isOppo() {
        if ("OPPO".equalsIgnoreCase(getManufacturer())) {
            return true;
        }
        return false;
    }

    /**
     * -1 means not checked yet, 1 supported, 0 not supported.
     */
    public static int srSupport = -1;
    public static boolean hasSrSupport(Context context) {
        try {
            // Queried once; if the query throws, for instance with a null Context, the flag stays
            // -1, the method returns false and the query is tried again next time.
            if (srSupport < 0) {
                srSupport = context.getPackageManager().hasSystemFeature("oplus.software.video.sr_support")  ? 1 : 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return srSupport == 1;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static int osieSupport = -1;
    public static boolean hasOsieSupport(Context context) {
        try {
            // Same caching as srSupport: checked once, left at -1 and retried when the query
            // throws.
            if (osieSupport < 0) {
                osieSupport = context.getPackageManager().hasSystemFeature("oplus.software.video.osie_support") ? 1 : 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osieSupport == 1;
    }
    
    public static volatile String cpuHardware = null;
    /**
     * Synchronized so only one thread scans the file; even a failed read caches "unknown", so
     * later calls never read it again.
     */
    public static synchronized String getCpuHardware() {
        if (cpuHardware == null) {
            String hardware = null;
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/cpuinfo")), 1000);
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    ReportLog.debug("theo", "chip:" + line);
                    // Captures everything after "Hardware", whitespace and a colon, e.g.
                    // "Hardware\t: XYZ 123" gives "XYZ 123"; the first matching line wins.
                    Pattern hardwarePattern = Pattern.compile("Hardware\\s+\\:\\s*(.*)");
                    Matcher matcher = hardwarePattern.matcher(line);
                    if (matcher.find()) {
                        hardware = matcher.group(1);
                        break;
                    }
                }
                if (hardware == null) {
                    // Fall back to the vendor part of the H.264 decoder name
                    hardware = "unknown_";
                    String decoder = MediaCodecHelp.getH264Decoder();
                    // Keeps the text between the first and second dots, e.g. decoder
                    // "OMX.abc.h264.decoder" gives "unknown_abc"; without two dots past position
                    // zero the result stays "unknown_".
                    int index = decoder.indexOf(".");
                    if (index > 0) {
                        decoder = decoder.substring(index + 1);
                        index =  decoder.indexOf(".");
                        if (index > 0) {
                            decoder = decoder.substring(0, index);
                            hardware += decoder;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtil.close(bufferedReader);
            }

            if (hardware == null) {
                cpuHardware = "unknown";
            } else {
                cpuHardware = hardware;
            }
        }

        return cpuHardware;
    }
}
