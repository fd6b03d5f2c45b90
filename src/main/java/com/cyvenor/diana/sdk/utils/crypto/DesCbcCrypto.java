/*
 * Both directions go through run, which builds a new Cipher and key on each call, so no state is
 * kept between calls. DESKeySpec reads the first 8 bytes of the key and throws for shorter keys,
 * and a given IV must be 8 bytes. Errors, including bad padding on decrypt, propagate to the
 * caller.
 */
package com.cyvenor.diana.sdk.utils.crypto;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding; 没有给 iv 时用密钥的前 8 字节.
 */
public final class DesCbcCrypto {

    private DesCbcCrypto() {
    }

    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private static byte[] run(int mode, byte[] data, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        byte[] ivBytes = iv != null ? iv : Arrays.copyOf(key, 8);
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(ivBytes));
        return cipher.doFinal(data);
    }
}
