/*
 * Converts text to and from Base64-wrapped DES-CBC ciphertext with a caller-supplied key,
 * delegating the cipher and Base64 work to CipherUtils and DesCbcCrypto.
 */
package com.cyvenor.diana.sdk.utils;

import android.text.TextUtils;

import com.cyvenor.diana.sdk.utils.crypto.CipherUtils;
import com.cyvenor.diana.sdk.utils.crypto.DesCbcCrypto;

public class DianaCryptoUtils {


    /**
     * Empty content or key returns null; a decode or decrypt failure is logged and returns an
     * empty string.
     */
    public static String decrypt(String content, String key) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return null;
        }
        String keyStr = key;
        if (TextUtils.isEmpty(keyStr)){
            return "";
        }
        try {
            byte[] decode = CipherUtils.base64Decode(content);
            // String.getBytes uses the platform default charset, so the key bytes depend on it.
            byte[] decrypt = DesCbcCrypto.decrypt(decode, keyStr.getBytes(),
                    null);
            return new String(decrypt);
        } catch (Exception e2) {
            e2.printStackTrace();
            MiniLog.e(e2);
            return "";
        }
    }

    public static String encrypt(String json, String key) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(json)) {
            return null;
        }
        String keyStr = key;
        byte[] encrypt = null;
        try {
            encrypt = DesCbcCrypto.encrypt(json.getBytes(), keyStr.getBytes(), null);
        } catch (Exception e) {
            e.printStackTrace();
            MiniLog.e(e);
        }
        // A failed encryption still yields a string: the Base64 of an empty byte array.
        return CipherUtils.base64Encode(encrypt == null ? "".getBytes() : encrypt);
    }



    public static String getKey() {
        return "YOUR_DES_KEY_PLACEHOLDER";
    }
}
