package com.cyvenor.diana.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class DeviceHelper {
    private static final String TAG = "dia_Notch";
    public static final String brand = Build.BRAND.toLowerCase();
    public static boolean isCompat = false;
    public static final String model = Build.MODEL;
    public static final String[] modelPrefixes = new String[]{"m9", "M9", "mx", "MX"};
    public static String buildDisplayId;
    public static String miuiVersionName;
    public static boolean isSpecial = false;

    public static void logDebug(String content) {
        Log.d(TAG, "DeviceHelper:" + content);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    @Nullable
    public static String readSystemProp(Properties prop, Method get, String name) {
        String readName = prop.getProperty(name);
        if (readName == null) {
            try {
                readName = (String) get.invoke(null, name);
            } catch (Exception ignored) {
            }
        }
        if (readName != null) {
            readName = readName.toLowerCase();
        }
        return readName;
    }


    public static String getSamsungFeature(String str) {
        try {
            Class<?> cls =
                    Class.forName("com.samsung.android.feature.SemFloatingFeature");
            Object instance = cls.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
            return (String) cls.getDeclaredMethod("getString", String.class)
                    .invoke(instance, str);
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }

    public static String getFtDeviceType() {
        try {
            Class<?> cls =
                    Class.forName("android.util.FtDeviceInfo");
            return (String) cls.getMethod("getDeviceType", new Class[0]).invoke(cls, new Object[0]);
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }


    public static boolean isNotchDevice(Context context) {
        return isHuaweiNotch(context) || isVivoNotchModel()
                || isOppoNotchModel() || isSamsungFoldModel() || isXiaomiNotchModel();
    }

    public static boolean isHuawei() {
        return brand.contains("huawei") || brand.contains("honor");
    }

    public static boolean isHuaweiBalModel() {
        try {
            boolean z2;
            String str = model;
            if (isHuawei() && ("BAL-AL60".equalsIgnoreCase(str) || "BAL-AL00".equalsIgnoreCase(str))) {
                z2 = true;
            } else {
                z2 = false;
            }
            return z2;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public static boolean isHuaweiNotch(Context context) {
        boolean z2 = false;
        try {
            if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                if (hasHuaweiPostureSensor(context) || isHuaweiDeviceName() ||
                        isHuaweiModelName()) {
                    z2 = true;
                }
                return z2;
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public static boolean hasHuaweiPostureSensor(Context context) {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)
                && context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
    }

    public static boolean isHuaweiDeviceName() {
        boolean z2 = false;
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        String str = Build.DEVICE;
        if ("HWTAH".equalsIgnoreCase(str) || "HWTAH-C".equalsIgnoreCase(str) ||
                "unknownRLI".equalsIgnoreCase(str) || "unknownRHA".equalsIgnoreCase(str) ||
                "unknownTXL".equalsIgnoreCase(str) ||
                "TET-AN00".equalsIgnoreCase(str) ||
                "TET-NX9".equalsIgnoreCase(str) || "HWTET".equalsIgnoreCase(str) ||
                "TET-AL00".equalsIgnoreCase(str)) {
            z2 = true;
        }
        return z2;
    }

    public static boolean isHuaweiModelName() {
        boolean z2 = false;
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        String str = Build.MODEL;
        if ("TAH-AN00".equalsIgnoreCase(str) || "TAH-N29".equalsIgnoreCase(str) ||
                "TAH-AN00m".equalsIgnoreCase(str) || "TAH-N29m".equalsIgnoreCase(str) ||
                "RLI-AN00".equalsIgnoreCase(str) || "RLI-N29".equalsIgnoreCase(str) ||
                "RHA-AN00m".equalsIgnoreCase(str) || "RHA-N29m".equalsIgnoreCase(str) ||
                "TXL-AN10".equalsIgnoreCase(str) || "TXL-AN00".equalsIgnoreCase(str) ||
                "TXL-NX9".equalsIgnoreCase(str)) {
            z2 = true;
        }
        return z2;
    }


    public static boolean isHuaweiMagicWindow(Context context) {
        try {
            return context.getResources().getConfiguration().toString()
                    .contains("hw-magic-windows");
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public static boolean isLargeScreen(Activity activity) {
        boolean z2 = false;
        try {
            if (activity == null) {
                return false;
            }
            if (isOppo() && Build.VERSION.SDK_INT > 23) {
                Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
                int physicalHeight = defaultDisplay.getMode().getPhysicalHeight();
                int physicalWidth = defaultDisplay.getMode().getPhysicalWidth();
                float f2 = (float) activity.getResources().getConfiguration().densityDpi;
                // smallest width in dp
                if (((int) ((((float) Math.min(physicalHeight, physicalWidth)) / f2) * 160.0f)) >= 600) {
                    z2 = true;
                }
                return z2;
            }
        } catch (Exception e2) {
        }
        return true;
    }

    public static boolean isOppo() {
        return brand.contains("oppo");
    }

    public static boolean isOppoNotchModel() {
        try {
            boolean z2;
            String str = model;
            if (isOppo() && ("PEUM00".equalsIgnoreCase(str) || "PGU110".equalsIgnoreCase(str))) {
                z2 = true;
            } else {
                z2 = false;
            }
            return z2;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public static boolean isSamsung() {
        return brand.contains("samsung");
    }

    public static boolean isSamsungFlip() {
        return getSamsungFeature("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FLIP").equals("TRUE");
    }

    public static boolean isSamsungFoldModel() {
        try {
            boolean z2;
            String upperCase = model.toUpperCase();
            if (isSamsung() && (upperCase.startsWith("SM-F9") ||
                    upperCase.startsWith("SM-W202") || upperCase.startsWith("SM-W90"))) {
                z2 = true;
            } else {
                z2 = false;
            }
            return z2;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public static boolean isVivo() {
        return brand.contains("vivo")
                || brand.contains("bbk");
    }

    public static boolean isFlipDevice() {
        return "flip".equalsIgnoreCase(getFtDeviceType());
    }

    public static boolean isVivoNotchModel() {
        try {
            boolean z2;
            String str = model;
            if (isVivo() && ("V2003A".equalsIgnoreCase(str) ||
                    "V2178A".equalsIgnoreCase(str) ||
                    "V2229A".equalsIgnoreCase(str))) {
                z2 = true;
            } else {
                z2 = false;
            }
            return z2;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public static boolean isXiaomiNotchModel() {
        try {
            boolean z2;
            String upperCase = model.toUpperCase();
            if (!isXiaomi() || !upperCase.equals("22061218C")) {
                z2 = false;
            } else {
                z2 = true;
            }
            return z2;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public static boolean isXiaomi() {
        return Build.MANUFACTURER.toLowerCase().equals("xiaomi");
    }

    static {
        FileInputStream inputStream;

        Properties vivoProp = new Properties();
        if (Build.VERSION.SDK_INT < 26) {  // Build.VERSION_CODES.O
            inputStream = null;
            try {
                inputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                vivoProp.load(inputStream);
            } catch (Exception e2) {
                logDebug("read file error");
            } finally {
                closeQuietly(inputStream);
            }
        }
        try {
            Method method = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            miuiVersionName = readSystemProp(vivoProp, method, "ro.miui.ui.version.name");
            buildDisplayId = readSystemProp(vivoProp, method, "ro.build.display.id");
        } catch (Exception e3) {
            logDebug("read SystemProperties error");
        }
    }
}
