/*
 * Device name reported to the dolphin server: brand and model.
 */
package com.cyvenor.dolphin.utils;

import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getDeviceName() {
        String brand = Build.BRAND == null ? "" : Build.BRAND;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        return model.toLowerCase().startsWith(brand.toLowerCase()) ? model : (brand + " " + model).trim();
    }
}
