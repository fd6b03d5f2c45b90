package com.cyvenor.im.sdk.encryption;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /** Lower-case hex MD5 of the bytes. */
    public static String md5(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5Bytes(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Upper-case hex MD5 of the bytes, used for file and database names. */
    public static String md5Digest(byte[] bytes) {
        return md5(bytes).toUpperCase();
    }

    private static byte[] md5Bytes(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
