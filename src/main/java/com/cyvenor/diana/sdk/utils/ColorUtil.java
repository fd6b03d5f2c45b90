/*
 * Tests whether a color is light by its relative luminance, and parses color strings, expanding
 * three-digit #RGB shorthand before calling Color.parseColor; empty or unparseable input returns a
 * default.
 */
package com.cyvenor.diana.sdk.utils;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

public class ColorUtil {

    public static boolean isLightColor(@ColorInt int color) {
        // The threshold is 0.5 on a 0 to 1 scale: white at 1.0 counts as light and black at 0.0 as
        // dark.
        return (ColorUtils.calculateLuminance(color) >= 0.5);
    }

    public static int parseColor(String str) {
        // Unparseable or empty input yields Color.TRANSPARENT.
        return parseColorOrDefault(str, Color.TRANSPARENT);
    }

    public static int parseColorOrDefault(String str, int def) {
        if (TextUtils.isEmpty(str)) {
            return def;
        }

        if (str.charAt(0) == '#' && str.length() == 4) {
            // parse "#FFF" as #FFFFFF
            char r = str.charAt(1);
            char g = str.charAt(2);
            char b = str.charAt(3);
            // For example, "#1A3" becomes "#11AA33"; other lengths pass through unchanged.
            str = "#" + r + r + g + g + b + b;
        }

        try {
            return Color.parseColor(str);
        } catch (Exception e) {
            return def;
        }
    }
}
