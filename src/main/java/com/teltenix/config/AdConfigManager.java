/*
 * How the host configured the pre-roll: whether its ads may be skipped outright or by paying for
 * VIP, and the display mode (1 fills the container, any other value shows a centred 16:9 box).
 * The host configures none of these here, so ads are not skippable and are shown 16:9.
 */
package com.teltenix.config;

public class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();
    private static boolean skipAdConfigured;
    private static boolean vipSkipConfigured;
    private int displayMode;

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSkipAdConfigured() {
        return skipAdConfigured;
    }

    public static boolean isVipSkipConfigured() {
        return vipSkipConfigured;
    }

    public int getDisplayMode() {
        return displayMode;
    }
}
