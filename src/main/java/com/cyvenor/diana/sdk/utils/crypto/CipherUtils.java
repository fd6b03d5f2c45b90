/*
 * Encoding and decoding use the same flag, so text from base64Encode decodes back to the same
 * bytes; malformed text makes base64Decode throw IllegalArgumentException.
 */
package com.cyvenor.diana.sdk.utils.crypto;

import android.util.Base64;

/**
 * 密文的文本形式: base64 (不换行).
 */
public final class CipherUtils {

    private CipherUtils() {
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
