/*
 * Debug override of the ad server address: when set (URL-encoded or plain), AdSwitchConfig sends
 * every ad SDK request there instead of the configured or built-in hosts.
 */
package com.teltenix.util;

public class DebugSettings {
    private static String overrideUrl = "";

    public static String getOverrideUrl() {
        return overrideUrl;
    }

    public static void setOverrideUrl(String url) {
        overrideUrl = url == null ? "" : url;
    }
}
