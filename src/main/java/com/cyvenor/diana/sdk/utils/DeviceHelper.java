/*
 * Identifies the device vendor and model from Build fields, system properties and vendor-only
 * classes reached by reflection, so callers can single out notched, foldable, flip or large-screen
 * hardware. At class load a static block fills buildDisplayId and miuiVersionName. On releases
 * before Android O it reads build.prop first, and otherwise it falls back to SystemProperties.get.
 * The vendor checks are independent static predicates, and isNotchDevice ORs several of them
 * together. The reflective lookups return an empty string on any failure, so predicates built on
 * them answer false instead of throwing on devices that lack the probed class.
 */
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
    /**
     * Lowercased once at class load, so the contains() tests in isHuawei, isOppo, isSamsung and
     * isVivo match regardless of case.
     */
    public static final String brand = Build.BRAND.toLowerCase();
    public static boolean isCompat = false;
    /**
     * Kept as reported; the model checks compare it with equalsIgnoreCase or after toUpperCase.
     */
    public static final String model = Build.MODEL;
    public static final String[] modelPrefixes = new String[]{"m9", "M9", "mx", "MX"};
    /**
     * Set by the static block below; each stays null when the SystemProperties lookup cannot be
     * resolved, and is lowercased when a value is found.
     */
    public static String buildDisplayId;
    public static String miuiVersionName;
    public static boolean isSpecial = false;

    public static void logDebug(String content) {
        Log.d(TAG, "DeviceHelper:" + content);
    }

    /**
     * Closes without letting an IOException escape, so it can sit in a finally block without
     * replacing the original error; a null argument is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks the name up in the loaded build.prop first and only then asks the reflected
     * SystemProperties.get; the result is lowercased, or null when neither source yields a value
     * or the reflective call throws.
     */
    @Nullable
    public static String readSystemProp(Properties prop, Method get, String name) {
        String readName = prop.getProperty(name);
        if (readName == null) {
            try {
                // get is a static method, so the receiver argument is null.
                readName = (String) get.invoke(null, name);
            } catch (Exception ignored) {
            }
        }
        if (readName != null) {
            readName = readName.toLowerCase();
        }
        return readName;
    }


    /**
     * Reads a string from the vendor floating-feature store through reflection; when that class is
     * absent or any step fails, it prints the stack trace and returns an empty string.
     */
    public static String getSamsungFeature(String key) {
        try {
            Class<?> cls =
                    Class.forName("com.samsung.android.feature.SemFloatingFeature");
            Object instance = cls.getMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
            return (String) cls.getDeclaredMethod("getString", String.class)
                    .invoke(instance, key);
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    public static String getFtDeviceType() {
        try {
            Class<?> cls =
                    Class.forName("android.util.FtDeviceInfo");
            // getDeviceType is invoked statically, so the class object passed as receiver is
            // ignored; a failure yields an empty string, which isFlipDevice treats as not a flip.
            return (String) cls.getMethod("getDeviceType", new Class[0]).invoke(cls, new Object[0]);
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }


    /**
     * Checks run in order and stop at the first match; only the Huawei check needs the context,
     * for its PackageManager feature lookup.
     */
    public static boolean isNotchDevice(Context context) {
        return isHuaweiNotch(context) || isVivoNotchModel()
                || isOppoNotchModel() || isSamsungFoldModel() || isXiaomiNotchModel();
    }

    public static boolean isHuawei() {
        return brand.contains("huawei") || brand.contains("honor");
    }

    public static boolean isHuaweiBalModel() {
        try {
            boolean matched;
            if (isHuawei() && ("BAL-AL60".equalsIgnoreCase(model) || "BAL-AL00".equalsIgnoreCase(model))) {
                matched = true;
            } else {
                matched = false;
            }
            return matched;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Requires Build.MANUFACTURER to be HUAWEI, then accepts any of three signals: the posture
     * sensor system feature, a listed Build.DEVICE code or a listed Build.MODEL name. This gate
     * uses the manufacturer, not the lowercased brand that isHuawei tests.
     */
    public static boolean isHuaweiNotch(Context context) {
        boolean matched = false;
        try {
            if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                if (hasHuaweiPostureSensor(context) || isHuaweiDeviceName() ||
                        isHuaweiModelName()) {
                    matched = true;
                }
                return matched;
            }
            return false;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static boolean hasHuaweiPostureSensor(Context context) {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)
                && context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
    }

    /**
     * Exact, case-insensitive match of Build.DEVICE against a fixed list; any other manufacturer
     * returns false before the list is read.
     */
    public static boolean isHuaweiDeviceName() {
        boolean matched = false;
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        String device = Build.DEVICE;
        if ("HWTAH".equalsIgnoreCase(device) || "HWTAH-C".equalsIgnoreCase(device) ||
                "unknownRLI".equalsIgnoreCase(device) || "unknownRHA".equalsIgnoreCase(device) ||
                "unknownTXL".equalsIgnoreCase(device) ||
                "TET-AN00".equalsIgnoreCase(device) ||
                "TET-NX9".equalsIgnoreCase(device) || "HWTET".equalsIgnoreCase(device) ||
                "TET-AL00".equalsIgnoreCase(device)) {
            matched = true;
        }
        return matched;
    }

    public static boolean isHuaweiModelName() {
        boolean matched = false;
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        String modelName = Build.MODEL;
        if ("TAH-AN00".equalsIgnoreCase(modelName) || "TAH-N29".equalsIgnoreCase(modelName) ||
                "TAH-AN00m".equalsIgnoreCase(modelName) || "TAH-N29m".equalsIgnoreCase(modelName) ||
                "RLI-AN00".equalsIgnoreCase(modelName) || "RLI-N29".equalsIgnoreCase(modelName) ||
                "RHA-AN00m".equalsIgnoreCase(modelName) || "RHA-N29m".equalsIgnoreCase(modelName) ||
                "TXL-AN10".equalsIgnoreCase(modelName) || "TXL-AN00".equalsIgnoreCase(modelName) ||
                "TXL-NX9".equalsIgnoreCase(modelName)) {
            matched = true;
        }
        return matched;
    }


    /**
     * Detects the marker by scanning the text form of the current Configuration; any exception
     * yields false.
     */
    public static boolean isHuaweiMagicWindow(Context context) {
        try {
            return context.getResources().getConfiguration().toString()
                    .contains("hw-magic-windows");
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Only Oppo devices above API 23 are measured; for every other device, and whenever the
     * measurement throws, the method returns true.
     */
    public static boolean isLargeScreen(Activity activity) {
        boolean large = false;
        try {
            if (activity == null) {
                return false;
            }
            if (isOppo() && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
                int physicalHeight = defaultDisplay.getMode().getPhysicalHeight();
                int physicalWidth = defaultDisplay.getMode().getPhysicalWidth();
                float densityDpi = (float) activity.getResources().getConfiguration().densityDpi;
                // smallest width in dp
                if (((int) ((((float) Math.min(physicalHeight, physicalWidth)) / densityDpi) * 160.0f)) >= 600) {
                    large = true;
                }
                return large;
            }
        } catch (Exception e) {
        }
        return true;
    }

    public static boolean isOppo() {
        return brand.contains("oppo");
    }

    public static boolean isOppoNotchModel() {
        try {
            boolean matched;
            if (isOppo() && ("PEUM00".equalsIgnoreCase(model) || "PGU110".equalsIgnoreCase(model))) {
                matched = true;
            } else {
                matched = false;
            }
            return matched;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static boolean isSamsung() {
        return brand.contains("samsung");
    }

    public static boolean isSamsungFlip() {
        // True only when the floating feature reads exactly TRUE; the empty string returned on
        // failure makes it false.
        return getSamsungFeature("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FLIP").equals("TRUE");
    }

    public static boolean isSamsungFoldModel() {
        try {
            boolean matched;
            // Upper-casing lets the prefix tests match however the model is cased, so sm-f9000
            // becomes SM-F9000 and passes the SM-F9 prefix.
            String upperCase = model.toUpperCase();
            if (isSamsung() && (upperCase.startsWith("SM-F9") ||
                    upperCase.startsWith("SM-W202") || upperCase.startsWith("SM-W90"))) {
                matched = true;
            } else {
                matched = false;
            }
            return matched;
        } catch (Throwable t) {
            t.printStackTrace();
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
            boolean matched;
            if (isVivo() && ("V2003A".equalsIgnoreCase(model) ||
                    "V2178A".equalsIgnoreCase(model) ||
                    "V2229A".equalsIgnoreCase(model))) {
                matched = true;
            } else {
                matched = false;
            }
            return matched;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static boolean isXiaomiNotchModel() {
        try {
            boolean matched;
            String upperCase = model.toUpperCase();
            // Exact match against a single model after upper-casing, and only when the
            // manufacturer is xiaomi.
            if (!isXiaomi() || !upperCase.equals("22061218C")) {
                matched = false;
            } else {
                matched = true;
            }
            return matched;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static boolean isXiaomi() {
        // Tests the manufacturer instead of the brand field, and requires equality instead of
        // containment.
        return Build.MANUFACTURER.toLowerCase().equals("xiaomi");
    }

    static {
        // Runs once at class load and fills buildDisplayId and miuiVersionName.
        FileInputStream inputStream;

        Properties vivoProp = new Properties();
        // Before Android O the file is parsed into the properties; from O on they stay empty, so
        // every lookup falls through to SystemProperties.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            inputStream = null;
            try {
                inputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                vivoProp.load(inputStream);
            } catch (Exception e) {
                // A read failure only logs; names missing from the properties still go to the
                // reflected lookup.
                logDebug("read file error");
            } finally {
                closeQuietly(inputStream);
            }
        }
        try {
            // Resolved once and shared by both reads; if the class or method is missing, both
            // fields stay null.
            Method method = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            miuiVersionName = readSystemProp(vivoProp, method, "ro.miui.ui.version.name");
            buildDisplayId = readSystemProp(vivoProp, method, "ro.build.display.id");
        } catch (Exception e) {
            logDebug("read SystemProperties error");
        }
    }
}
