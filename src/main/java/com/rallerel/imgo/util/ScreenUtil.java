/*
 * Holds content URIs for three system brightness settings, resolved once at class load through
 * Settings.System.getUriFor, plus one shared flag.
 */
package com.rallerel.imgo.util;

import android.net.Uri;
import android.provider.Settings;

public class ScreenUtil {
    public static final Uri brightnessModeUri = Settings.System.getUriFor("screen_brightness_mode");
    public static final Uri brightnessUri = Settings.System.getUriFor("screen_brightness");
    public static final Uri autoBrightnessAdjUri = Settings.System.getUriFor("screen_auto_brightness_adj");
    /**
     * Nothing in this class sets it, so every writer shares one process-wide value.
     */
    public static boolean brightnessChanged = false;
}
