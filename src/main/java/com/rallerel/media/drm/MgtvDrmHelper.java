/*
 * Reports which DRM systems the device supports.
 */
package com.rallerel.media.drm;

import android.media.MediaDrm;

import java.util.UUID;

/**
 * Reports support for two DRM schemes as the string "1" or "0". For each, it asks
 * MediaDrm.isCryptoSchemeSupported about the UUID constant named for that scheme.
 */
public class MgtvDrmHelper {
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    public static final UUID WISEPLAY_UUID = new UUID(0x3D5E6D359B9A41E8L, 0xB843DD3C6E72C42CL);

    public static String getWidevineSupportMsg() {
        return isSupported(WIDEVINE_UUID) ? "1" : "0";
    }

    public static String getWisePlaySupportMsg() {
        return isSupported(WISEPLAY_UUID) ? "1" : "0";
    }

    private static boolean isSupported(UUID uuid) {
        // Any Throwable from the platform query counts as unsupported, so the two report methods
        // always return a value instead of throwing.
        try {
            return MediaDrm.isCryptoSchemeSupported(uuid);
        } catch (Throwable e) {
            return false;
        }
    }
}
