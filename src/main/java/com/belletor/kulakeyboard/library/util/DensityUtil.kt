/*
 * Converts dp values to pixels and reads the screen height, with both taking a fresh
 * DisplayMetrics of the default display from the window service.
 */
package com.belletor.kulakeyboard.library.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import kotlin.math.roundToInt

/**
 * 屏幕尺寸计算工具
 */
object DensityUtil {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dpToPx(context: Context, dpValue: Float): Int {
        // Scales by the display density and rounds to the nearest pixel; for example, 16 dp at
        // density 2.75 gives 44.0, which becomes 44 px.
        return (dpValue * getDisplayMetrics(context).density).roundToInt()
    }

    fun getDisplayMetrics(context: Context): DisplayMetrics {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        return metrics
    }

    /**
     * 屏幕高度
     */
    fun getScreenHeight(context: Context): Int {
        return getDisplayMetrics(context).heightPixels
    }
}
