/*
 * Color helpers: withAlpha replaces a color's alpha using a ratio from 0 to 1, and parseColor
 * turns a color string into an int, expanding three-digit shorthand and falling back to a default.
 */
package com.cyvenor.groot.arch.util;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class ColorUtil {

    public static int withAlpha(int color, float ratio){
        int alpha = Color.alpha(color);
        // Example: a ratio of 0.5 gives (int) 127.5 = 127 as the alpha, because the cast
        // truncates.
        return Color.argb((int) (ratio * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    @ColorInt
    public static int parseColor(@Nullable String colorString, @ColorInt int defaultColor) {
        if (TextUtils.isEmpty(colorString)) {
            return defaultColor;
        } else {
            try {
                // 35 is the '#' character, so "#f0a" is rebuilt as "#ff00aa"; any string that
                // fails to parse throws and returns defaultColor.
                if (colorString.charAt(0) == 35 && colorString.length() == 4) {
                    char c1 = colorString.charAt(1);
                    char c2 = colorString.charAt(2);
                    char c3 = colorString.charAt(3);
                    return Color.parseColor("#" + c1 + c1 + c2 + c2 + c3 + c3);
                } else {
                    return Color.parseColor(colorString);
                }
            } catch (Exception e) {
                return defaultColor;
            }
        }
    }
}
