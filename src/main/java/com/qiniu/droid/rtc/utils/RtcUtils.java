/*
 * Static helpers shared by the SDK. They build a printable device and OS description, read package
 * metadata and permissions, and keep one persistent random id per install in private preferences.
 * They also decode image resources or files at a reduced size and copy ARGB_8888 pixels into a
 * direct buffer. The image helpers are used in order: decode with an optional bound, optionally
 * scale to exact dimensions, then convert to a buffer.
 */
package com.qiniu.droid.rtc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.Random;

public final class RtcUtils {
    private static final String SDK_ID_KEY = "SDK_ID";

    public static void checkTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    public static String getDeviceModel() {
        // Builds "vendor model" with spaces turned into underscores. Example: manufacturer
        // "Xiaomi" and model "MI 9" give "Xiaomi_MI_9". Manufacturer "samsung" and model "Samsung
        // SM-G960" give "Samsung_SM-G960", because the vendor already appears in the model and is
        // dropped.
        String androidModel = "";
        String androidManufacturer = Build.MANUFACTURER.trim();
        String androidBrand = Build.BRAND.trim();
        String androidDType = Build.MODEL.trim();

        String manufacturerStr = pickValidName(androidManufacturer, androidDType);
        // TextUtils.isEmpty also returns true for null, so a rejected manufacturer falls back to
        // the brand.
        if (TextUtils.isEmpty(manufacturerStr)) {
            manufacturerStr = pickValidName(androidBrand, androidDType);
        }

        if (manufacturerStr != null) {
            androidModel = manufacturerStr + " ";
        }
        androidModel += androidDType;

        androidModel = stripControlChars(androidModel);
        androidModel = androidModel.replace(" ", "_");

        return androidModel;
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns null when the name starts with any listed prefix, or when the model contains it
     * (compared in lower case). Otherwise it returns the name with its original case.
     */
    private static String pickValidName(String str, String type) {
        String s1 = str.toLowerCase(Locale.ENGLISH);
        String s2 = type.toLowerCase(Locale.ENGLISH);
        if (s1.startsWith("unknown") || s1.startsWith("alps") ||
                s1.startsWith("android") || s1.startsWith("sprd") ||
                s1.startsWith("spreadtrum") || s1.startsWith("rockchip") ||
                s1.startsWith("wondermedia") || s1.startsWith("mtk") ||
                s1.startsWith("mt65") || s1.startsWith("nvidia") ||
                s1.startsWith("brcm") || s1.startsWith("marvell") ||
                s2.contains(s1)) {
            return null;
        }

        return str;
    }

    private static String stripControlChars(String s) {
        // Keeps only printable ASCII from 0x20 through 0x7e. Control characters, DEL and every
        // non-ASCII character are removed.
        StringBuilder sb = new StringBuilder();
        int size = s.length();
        for (int i = 0; i < size; i++) {
            char now;
            now = s.charAt(i);
            if (now > 0x1f && now < 0x7f) {
                sb.append(now);
            }
        }

        return sb.toString();
    }

    private static String generateUniqueId() {
        Random r = new Random();
        // Milliseconds since the epoch followed by a random number from 0 to 998, with no padding,
        // so the length of the id can vary.
        String uniqueId = System.currentTimeMillis() + "" + r.nextInt(999);
        return uniqueId;
    }

    public static String getSystemInfo() {
        String osInfo = "os version:" + Build.VERSION.RELEASE + ", Android SDK_INT:" + Build.VERSION.SDK_INT
                + ", SoC Hardware:" + Build.HARDWARE;
        osInfo = osInfo.trim();
        osInfo = stripControlChars(osInfo);

        return osInfo;
    }

    /**
     * The first call creates the id and saves it asynchronously with apply(); later calls read the
     * stored value, so the id stays the same across launches.
     */
    public static String getSdkId(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("rtc_qos", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        String id = sharedPref.getString(SDK_ID_KEY, null);
        if (id == null) {
            id = generateUniqueId();
            edit.putString(SDK_ID_KEY, id);
            edit.apply();
        }
        return id;
    }

    private static int calculateSampleSize(int width, int height, int maxWidth, int maxHeight) {
        // Uses the axis that goes furthest over its bound and divides with integer division.
        // Example: 4000x3000 with a 1000x1000 bound gives ratios 4 and 3, so 4000/1000 = 4. A
        // 1500x1000 image gives 1, so there is no reduction.
        float wRatio = (float) width / maxWidth;
        float hRatio = (float) height / maxHeight;
        if (wRatio > hRatio) {
            return width / maxWidth;
        } else {
            return height / maxHeight;
        }
    }

    public static Bitmap decodeResourceScaled(Resources resources, int resId, int maxWidth, int maxHeight) {
        BitmapFactory.Options decodeOpts = null;
        // The first pass reads only the dimensions and fills outWidth and outHeight. The second
        // pass decodes pixels with the sample size worked out from them. A non-positive bound
        // passes null options and decodes at full size.
        if (maxWidth > 0 && maxHeight > 0) {
            decodeOpts = new BitmapFactory.Options();
            decodeOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, resId, decodeOpts);

            decodeOpts.inScaled = true;
            decodeOpts.inJustDecodeBounds = false;
            decodeOpts.inSampleSize = calculateSampleSize(decodeOpts.outWidth, decodeOpts.outHeight, maxWidth, maxHeight);
        }

        Bitmap originBitmap = BitmapFactory.decodeResource(resources, resId, decodeOpts);
        return originBitmap;
    }

    public static Bitmap decodeFileScaled(String pathName, int maxWidth, int maxHeight) {
        BitmapFactory.Options decodeOpts = null;
        if (maxWidth > 0 && maxHeight > 0) {
            decodeOpts = new BitmapFactory.Options();
            decodeOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, decodeOpts);

            decodeOpts.inJustDecodeBounds = false;
            decodeOpts.inScaled = true;
            decodeOpts.inSampleSize = calculateSampleSize(decodeOpts.outWidth, decodeOpts.outHeight, maxWidth, maxHeight);
        }

        Bitmap originBitmap = BitmapFactory.decodeFile(pathName, decodeOpts);
        return originBitmap;
    }

    public static Bitmap scaleBitmap(Bitmap originBitmap, int width, int height) {
        if (width > 0 && height > 0) {
            return Bitmap.createScaledBitmap(originBitmap, width, height, true);
        } else {
            return originBitmap;
        }
    }

    public static ByteBuffer bitmapToBuffer(Bitmap bitmap) {
        // Four bytes per pixel. The buffer is filled only for ARGB_8888; any other config returns
        // the zero-filled buffer that allocateDirect provides.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bitmap.getWidth() * bitmap.getHeight() * 4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            bitmap.copyPixelsToBuffer(byteBuffer);
            ((Buffer) byteBuffer).position(0);
        }
        return byteBuffer;
    }
}
