/*
 * Symmetric cipher of the ad SDK's auth tokens and prices: AES/ECB/PKCS5 with the key's UTF-8
 * bytes fitted to 16, Base64 (no wrap) text. The one-argument decrypt uses the built-in key.
 */
package com.renvivel.mgutil;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {
    private static String defaultKey = "";

    private static SecretKeySpec keyOf(String key) {
        byte[] bytes = Arrays.copyOf((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), 16);
        return new SecretKeySpec(bytes, "AES");
    }

    public static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /**
     * Empty when the text is not a cipher text of the built-in key.
     */
    public static String decrypt(String text) {
        try {
            return decrypt(text, defaultKey);
        } catch (Exception e) {
            return "";
        }
    }
}
