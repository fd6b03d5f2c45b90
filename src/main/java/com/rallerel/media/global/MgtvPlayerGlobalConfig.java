/*
 * Global settings the host app gives the player: the encrypted package grant and its token.
 */
package com.rallerel.media.global;

public class MgtvPlayerGlobalConfig {
    private static String encryptData;
    private static String tokenA;

    public static String getEncryptData() {
        return encryptData;
    }

    public static void setEncryptData(String data) {
        encryptData = data;
    }

    public static String getTokenA() {
        return tokenA;
    }

    public static void setTokenA(String token) {
        tokenA = token;
    }

    /** The grant inside the encrypted data: the package it was issued to. */
    public static class PkgData {
        public String pkg;
    }
}
