/*
 * Encryption packs the bytes little-endian into 32-bit words, adds the byte length as a last word,
 * runs the block rounds with a 16-byte key and unpacks every word. Decryption reverses the rounds
 * and uses that last word to cut the output back to the original length. encryptToBase64String
 * wraps the cipher text in Base64 without line breaks.
 */
package com.cyvenor.im.sdk.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA block cipher (Wheeler and Needham's corrected block TEA), with the data length appended to
 * the plain text, used to sign requests and MQTT user names.
 */
public final class XXTEA {
    /**
     * Added to sum once per round; int arithmetic wraps modulo 2^32.
     */
    private static final int DELTA = 0x9E3779B9;

    private XXTEA() {
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        // For example, 5 bytes become 2 data words plus a length word, so the cipher text is 12
        // bytes long.
        return toBytes(encrypt(toInts(data, true), toInts(fixKey(key), false)), false);
    }

    public static byte[] encrypt(String data, String key) {
        return encrypt(data.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
    }

    public static String encryptToBase64String(String data, String key) {
        byte[] bytes = encrypt(data, key);
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        // Returns null when the decrypted length word doesn't fit the data.
        return toBytes(decrypt(toInts(data, false), toInts(fixKey(key), false)), true);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        // The low two bits of p, xored with e, choose one of the four key words.
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        // The round count is 6 + 52/(n+1); for example, 3 words give 6 + 17 = 23 rounds. z starts
        // as the last word.
        int p, q = 6 + 52 / (n + 1), z = v[n], y, sum = 0, e;
        while (q-- > 0) {
            sum = sum + DELTA;
            e = sum >>> 2 & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            // After the inner loop p equals n, so the last word is mixed with that key index and
            // with v[0] as its neighbour.
            y = v[0];
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        // sum starts at q*DELTA, the value after q encrypt rounds, and drops by DELTA each pass
        // until it reaches 0, so the rounds are undone in reverse.
        int p, q = 6 + 52 / (n + 1), z, y = v[0], sum = q * DELTA, e;
        while (sum != 0) {
            e = sum >>> 2 & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            // After the inner loop p is 0 here, matching the index the first word used when
            // encrypted.
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum = sum - DELTA;
        }
        return v;
    }

    private static byte[] fixKey(byte[] key) {
        if (key.length == 16) {
            return key;
        }
        byte[] fixed = new byte[16];
        // Shorter keys are padded with zero bytes and longer ones are cut to 16.
        System.arraycopy(key, 0, fixed, 0, Math.min(key.length, 16));
        return fixed;
    }

    private static int[] toInts(byte[] data, boolean includeLength) {
        // Rounds the word count up; for example, 5 bytes give 2 words.
        int n = (data.length & 3) == 0 ? (data.length >>> 2) : ((data.length >>> 2) + 1);
        int[] result;
        if (includeLength) {
            result = new int[n + 1];
            result[n] = data.length;
        } else {
            result = new int[n];
        }
        for (int i = 0; i < data.length; i++) {
            // Byte i goes into word i/4 at shift 8*(i%4), so the first byte is the lowest.
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    private static byte[] toBytes(int[] data, boolean includeLength) {
        int n = data.length << 2;
        if (includeLength) {
            int m = data[data.length - 1];
            n -= 4;
            // With n bytes of data words, the real length must lie in n-3..n, since the last word
            // holds 1 to 4 real bytes; for example, 8 bytes allow 5 to 8.
            if (m < n - 3 || m > n) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
