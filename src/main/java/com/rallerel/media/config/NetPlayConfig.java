/*
 * Remote switches for player features; each stays off until the host app turns it on.
 */
package com.rallerel.media.config;

/**
 * Holds player switches and a global config object as static state. The flags and prst are read
 * through static getters, the global instance is replaced through setsGlobalNetPlayConfig, and
 * addrinfo_type belongs to each instance.
 */
public class NetPlayConfig {
    /**
     * Null until setsGlobalNetPlayConfig is called, so callers of the getter must handle null.
     */
    private static NetPlayConfig sGlobalNetPlayConfig;
    private static String prst;
    private String addrinfo_type;

    public static NetPlayConfig getsGlobalNetPlayConfig() {
        return sGlobalNetPlayConfig;
    }

    public static void setsGlobalNetPlayConfig(NetPlayConfig config) {
        sGlobalNetPlayConfig = config;
    }

    public static String getPrst() {
        return prst;
    }

    public String getAddrinfo_type() {
        return addrinfo_type;
    }

    /**
     * These static booleans start false, so each getter below reports its feature off until the
     * field is assigned.
     */
    private static boolean imgoVsrEnable;
    private static boolean enableSWOpengl;
    private static boolean aacExAudioEnable;
    private static boolean wanosAudioInnerEnable;
    private static boolean ctxModifyErrEnable;

    public static boolean isImgoVsrEnable() {
        return imgoVsrEnable;
    }

    public static boolean isEnableSWOpengl() {
        return enableSWOpengl;
    }

    public static boolean isAACExAudioEnable() {
        return aacExAudioEnable;
    }

    public static boolean isWanosAudioInnerEnable() {
        return wanosAudioInnerEnable;
    }

    public static boolean isCtxModifyErrEnable() {
        return ctxModifyErrEnable;
    }
}
