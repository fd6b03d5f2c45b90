/*
 * AES decryption of data the host app hands over in Base64.
 */
package com.rallerel.media.utils.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    public static String decrypt(String base64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // Only the first 16 key bytes are used, which makes this AES-128; a key shorter than 16
        // bytes fails here with an InvalidKeyException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, 0, Math.min(keyBytes.length, 16), "AES"));
        // The Base64 is decoded first. A wrong key or bad padding throws from doFinal, and the
        // plaintext is read as UTF-8.
        return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
