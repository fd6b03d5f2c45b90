/*
 * Converts between dp and pixels using display metrics read once, when the class loads, from the
 * process context, and reads dp values out of JSON as pixels. If that context was null or reading
 * failed, the metrics stay null and every conversion returns its input unchanged. The screen size
 * methods instead read the passed context's metrics on every call and give -1 on failure.
 */
package com.cyvenor.diana.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DensityUtils {

    public static DisplayMetrics displayMetrics;

    static {
        if (ProcessUtils.getContext() != null) {
            try {
                displayMetrics = ProcessUtils.getContext().getResources().getDisplayMetrics();
            } catch (Exception e) {
                MiniLog.e(e);
            }
        }
    }

    /**
     * Convert Dp to Pixel
     */
    public static float dpToPx(float dp) {
        if (displayMetrics == null) {
            return dp;
        }
        // For example, density 3.0 turns 16 dp into 48 px.
        return (dp * displayMetrics.density);
    }

    /**
     * Convert Dp to Pixel
     */
    public static float dpToPxWithContext(Context context, float dp) {
        // Ignores the context argument and uses the cached metrics.
        if (displayMetrics == null) {
            return dp;
        }
        return (dp * displayMetrics.density);
    }

    public static int getScreenHeight(Context context) {
        int screenHeight = -1;
        try {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;//高度
        } catch (Exception e) {
            // Any exception, for example from a null context, leaves the -1 sentinel.
            return screenHeight;
        }

        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        int screenWidth = -1;
        try {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;//宽度
        } catch (Exception e) {
            return screenWidth;
        }
        return screenWidth;
    }

    public static int pxToDp(int px) {
        if (displayMetrics == null) {
            return px;
        }
        // Truncates toward zero: 50 px at density 3.0 gives 16.
        return (int) (px / displayMetrics.density);
    }

    public static float dpToPxScaled(float dp) {
        return dpToPx(dp);
    }

    /**
     * 从Json数据中获取dp值，转换成px
     *
     * @param obj         数据源
     * @param key         json数据的key
     * @param defaultDpPx 默认值
     * @return 像素值
     */
    public static float optDpFromJson(JSONObject obj, String key, float defaultDpPx) {
        if (obj != null) {
            try {
                // optDouble returns the default when the key is missing or not numeric, and that
                // default is then converted too, so a missing key yields defaultDpPx times
                // density; only the catch returns it unconverted.
                return dpToPxScaled((float) obj.optDouble(key, (double) defaultDpPx));
            } catch (Exception e) {
                return defaultDpPx;
            }
        } else {
            return defaultDpPx;
        }
    }

    /**
     * 从Json数据中获取dp值，转换成px
     *
     * @param array 数据源
     * @return 像素值
     */
    public static int getDpFromArray(JSONArray array, int index) {
        if (array != null) {
            try {
                // getDouble throws for a missing index or a non-numeric item, which yields 0;
                // otherwise the result is rounded, for example 1.5 dp at density 3.0 gives 4.5,
                // which rounds to 5.
                float dp = (float) array.getDouble(index);
                return Math.round(dpToPxScaled(dp));
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }
}
