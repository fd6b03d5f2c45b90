/*
 * Computes MD5 digests of a file, a stream or a string as 32-character lowercase hex. Each method
 * feeds bytes into a fresh MessageDigest and passes the 16-byte result to toHex. Any exception
 * gives null.
 */
package com.cyvenor.diana.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5Utils {

    /**
     * Masks each byte to 0..255 and pads it to two digits, so 0x0A becomes "0a" and -1 becomes
     * "ff". A null or empty array gives null, not "".
     */
    public static String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder("");
        if (buffer != null && buffer.length > 0) {
            for (int i = 0; i < buffer.length; i++) {
                String str = Integer.toHexString(buffer[i] & 0xFF);
                if (str.length() < 2) {
                    sb.append(0);
                }
                sb.append(str);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    public static String fileMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[4096];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) >= 0) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtil.closeQuietly(in);
        }
        return toHex(digest.digest());
    }

    /**
     * Reads the stream to its end but never closes it; the caller keeps ownership.
     */
    public static String streamMd5(InputStream stream) {
        if (stream == null) {
            return null;
        }
        byte buffer[] = new byte[4096];
        int len;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            while ((len = stream.read(buffer)) >= 0) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return toHex(digest.digest());
    }

    public static String stringMd5(String content) {
        if (content == null) {
            return null;
        }
        MessageDigest digest;
        // getBytes uses the platform default charset, so the same text can hash differently under
        // another default.
        byte[] input = content.getBytes();
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return toHex(digest.digest());
    }
}
