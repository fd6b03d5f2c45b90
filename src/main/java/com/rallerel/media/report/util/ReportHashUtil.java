/*
 * MD5 hex digests for report and key fields.
 */
package com.rallerel.media.report.util;

import java.security.MessageDigest;

public class ReportHashUtil {
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking maps each signed byte to 0–255, and %02X writes two uppercase digits per
                // byte, so a digest is always 32 characters.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
