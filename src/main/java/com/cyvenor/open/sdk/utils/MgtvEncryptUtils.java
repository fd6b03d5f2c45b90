/*
 * Hashes bytes with a MessageDigest algorithm chosen by name and renders byte arrays as hex text;
 * MgtvAuthUtils uses bytesToHex for its state signatures.
 */
package com.cyvenor.open.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MgtvEncryptUtils {

    /**
     * An unknown algorithm name surfaces as a RuntimeException wrapping the
     * NoSuchAlgorithmException.
     */
    public static String digest(String algorithm, byte[] dataBytes, boolean uppercase) {
        String digestText;
        try {
            MessageDigest mDigest = MessageDigest.getInstance(algorithm);
            mDigest.reset();
            mDigest.update(dataBytes);
            byte[] digestBytes = mDigest.digest();
            digestText = bytesToHex(digestBytes, "", uppercase);
            return digestText;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static String bytesToHex(byte[] bytes, String separator, boolean uppercase) {
        StringBuilder sb = new StringBuilder();

        for (byte b : bytes) {
            // Masking with 0xFF maps a negative byte into 0-255 before formatting, so -1 becomes
            // ff. A single digit, as for 0x0a, comes out as a and gets a leading zero, giving 0a.
            String t = Integer.toHexString(b & 0xFF);
            if (uppercase) {
                t = t.toUpperCase();
            }
            if (t.length() == 1) {
                sb.append("0");
            }
            sb.append(t).append(separator);
        }
        return sb.toString();
    }

}
