/*
 * A device id the upload SDK makes itself when the host gives none: derived from the build
 * fields, so it stays the same across installs of the same device model and build.
 */
package com.cyvenor.bucket.utils;

import android.os.Build;

import java.util.UUID;

public class DeviceUuidFactory {

    public static String getPsuedoUniqueID() {
        String devIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        String serial = Build.FINGERPRINT == null ? "serial" : Build.FINGERPRINT;
        return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
    }
}
