/*
 * Computes MD5 digests of strings and renders them as text. md5Hex uses the platform charset and
 * md5Utf8 uses UTF-8, both giving hex; md5Radix32 gives one character per byte. If the MD5
 * algorithm is unavailable, the result is "" or null depending on the method.
 */
package com.rallerel.imgo.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f'};

    public static String bytesToRadixString(byte[] bytes, int radix) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 gives 256..511, and substring(1) drops the lead digit: radix 16 leaves
            // two padded hex digits, radix 32 leaves one character, e.g. 0xFF gives 511 = "fv",
            // kept as "v".
            hex.append(Integer.toString((bytes[i] & 0xFF) + 0x100, radix).substring(1));
        }
        return hex.toString();
    }

    public static String md5Hex(String key) {
        String cacheKey = "";
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            byte[] digest = mDigest.digest();
            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                int shabyte = digest[i] & 0xFF;
                if (shabyte < 0) {
                    shabyte += 256;
                }
                // Bytes below 16 get a leading "0", so the 16-byte digest becomes 32 characters.
                if (shabyte < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(shabyte));
            }
            cacheKey = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return cacheKey;
    }

    /**
     * 使用utf-8编码
     */
    public static String md5Utf8(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            byte[] data = str.getBytes(Charset.forName("UTF-8"));
            byte[] md5Data = digest.digest(data);
            String md5AndroidId = bytesToHex(md5Data);
            return md5AndroidId;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Null comes back only when MD5 is unavailable; getUniqueEncode stores this result
        // directly.
        return null;
    }

    /**
     * 二进制数组转16进制字符串
     */
    public static String bytesToHex(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            int v = data[i] & 0xFF;
            // OR with 0x100 forces three hex digits, so substring(1, 3) keeps a zero-padded pair:
            // 0x0A becomes "10a", then "0a".
            String hv = Integer.toHexString(v | 0x100).substring(1, 3);
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static String md5Radix32(String str) {
        String udid = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(str.getBytes());
            udid = bytesToRadixString(result, 32);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return udid;
    }
}
