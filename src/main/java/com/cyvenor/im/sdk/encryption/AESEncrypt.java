/*
 * Encrypts bytes with AES in ECB mode and PKCS5 padding, then returns the ciphertext as Base64
 * bytes. aesEncrypt calls createKey, which turns any raw key into the 16-byte key AES-128 needs by
 * padding or cutting it through padKey. Any failure is logged and turned into a null result.
 */
package com.cyvenor.im.sdk.encryption;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncrypt {
    public static final String logTag = AESEncrypt.class.getSimpleName() + " --> ";
    public static final Charset charset = StandardCharsets.UTF_8;

    public static byte[] base64Encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * Every exception from cipher setup or doFinal is logged and swallowed, so callers get null
     * rather than an exception and must check for it.
     */
    public static byte[] aesEncrypt(byte[] data, byte[] sKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec keySpec = createKey(sKey);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] bytes = cipher.doFinal(data);
            return base64Encode(bytes);
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    /**
     * createKey always asks for 16 bytes, so the cipher always runs as AES-128.
     */
    public static SecretKeySpec createKey(byte[] rawKey) {
        byte[] key = padKey(rawKey, 16, "0");
        return new SecretKeySpec(key, "AES");
    }

    public static void logError(Exception e) {
        e.printStackTrace();
        Log.e(logTag, logTag + e);
    }

    /**
     * 补齐数组数据.
     *
     * @param keyPad      原始密钥
     * @param keyByteSize 数组长度大小
     * @param str         补齐长度所缺少的数组数据，追加在原始密钥之后
     */
    public static byte[] padKey(byte[] keyPad, int keyByteSize, String str) {
        // The short branch returns its own array and the long branch copies into this one, so
        // keyByteSize only matters when the key is short.
        byte[] key = new byte[16];
        int keyPadLength = keyPad.length;
        // Example: a 10-byte key gets six "0" characters appended and becomes 16 bytes. A key of
        // 16 bytes or more keeps only its first 16 bytes.
        if (keyPadLength < keyByteSize) {
            StringBuilder paddedKey = new StringBuilder();
            paddedKey.append(new String(keyPad));
            for (int i = 0; i < keyByteSize - keyPadLength; i++) {
                paddedKey.append(str);
            }
            return paddedKey.toString().getBytes();
        } else {
            System.arraycopy(keyPad, 0, key, 0, 16);
        }
        return key;
    }

}
