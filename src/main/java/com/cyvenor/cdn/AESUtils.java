/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding, keyed by the raw bytes of the key
 * string, and returns single-line Base64 text.
 */
package com.cyvenor.cdn;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    /**
     * AES加密
     *
     * @param content 要加密的字符串
     * @param key     加密的密钥
     * @return Base64 编码并替换了 + / = 的密文
     */
    public static String encrypt(String content, String key) throws Exception {
        // The key string must give 16, 24 or 32 bytes, or init throws InvalidKeyException.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(),"AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] encryptByte = cipher.doFinal(content.getBytes());
        String base64Str = Base64.encodeToString(encryptByte, Base64.NO_WRAP);
        // Swapping + / = for _ ~ - lets the text sit in a query value; e.g. "ab+/==" becomes
        // "ab_~--".
        return base64Str.replace("+","_").replace("/","~").replace("=","-");
    }
}
