/*
 * Converts between strings and bytes with ISO-8859-1, one byte per char, so any byte array
 * survives a round trip through a String unchanged.
 */
package com.cyvenor.im.sdk.base.utils;

import java.nio.charset.StandardCharsets;

public class IsoUtils {
    public static byte[] toISOBytes(String utf8) {
        try {
            // Chars above 0xFF are replaced with the charset's replacement byte.
            byte[] isoBytes = utf8.getBytes(StandardCharsets.ISO_8859_1);
            return isoBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toISOString(byte[] iso) {
        try {
            String isoStr = new String(iso, StandardCharsets.ISO_8859_1);
            return isoStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The string path falls back to an empty string, while toISOBytes falls back to null.
        return "";
    }

}
