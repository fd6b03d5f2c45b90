/*
 * Builds keys and fingerprints from SDK state in MgImManager. One helper AES-encrypts data with
 * the device id as the key. The others format an input with the app package name and the SDK
 * option's app key, then MD5-hash the result. Each call reads that state from the MgImManager
 * singleton.
 */
package com.cyvenor.im.sdk.encryption;

import com.cyvenor.im.sdk.manager.MgImManager;

import java.util.Locale;

public class EncryptUtils {

    /**
     * 用 deviceId AES 加密
     */
    public static byte[] encryptWithDeviceId(byte[] data) {
        // The device id string's bytes become the raw AES key. AESEncrypt pads or cuts them to 16
        // bytes, and a null result from aesEncrypt is passed straight back.
        return AESEncrypt.aesEncrypt(data, MgImManager.getInstance().getMgImAppConfig().getDeviceId().getBytes());
    }

    /**
     * 混淆包名 md5
     */
    public static String md5WithPackageName(String appKey) {
        // With no Application registered, an empty string is returned instead of a hash.
        if (MgImManager.getInstance().getApplication() == null) {
            return "";
        }
        String sGenerateKeyTemplate = "%s_%s_%s";
        // Example: appKey "a", package "com.x" and option key "k" give "a_com.x_k", which is then
        // hashed.
        String sKeyFormatString = String.format(Locale.getDefault(), sGenerateKeyTemplate, appKey,
                MgImManager.getInstance().getApplication().getPackageName(), MgImManager.getInstance().getMGIMSDKOption().getAppKey());
        return Md5Util.md5(sKeyFormatString.getBytes());
    }

    /**
     * 用APPKEY 混淆的 MD5
     */
    public static String md5WithAppKey(String fileUrl) {
        String sGenerateKeyTemplate = "%s_%s";
        String sKeyFormatString = String.format(Locale.getDefault(), sGenerateKeyTemplate, fileUrl,
                MgImManager.getInstance().getMGIMSDKOption().getAppKey());
        // This helper hashes with md5Digest, while the other two use md5.
        return Md5Util.md5Digest(sKeyFormatString.getBytes());
    }

    /**
     * 用-连接AppKey md5
     */
    public static String md5WithDashSeparator(String appKey) {
        // Example: appKey "a" and option key "k" give "a-k".
        String sGenerateKeyTemplate = "%s-%s";
        String sKeyFormatString = String.format(Locale.getDefault(), sGenerateKeyTemplate, appKey,
                MgImManager.getInstance().getMGIMSDKOption().getAppKey());
        return Md5Util.md5(sKeyFormatString.getBytes());
    }
}
