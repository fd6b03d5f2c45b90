/*
 * Unit conversions, screen size and clipboard copying, all using system display metrics. The
 * @JvmStatic members are exposed as static accessors to Java callers.
 */
package com.cyvenor.groot.voice.ext

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.util.Size
import android.util.TypedValue

import kotlin.jvm.JvmStatic

object DeviceTools {

    @JvmStatic
    val Number.dp: Float
        get() {
            // Uses the system Resources rather than an app Context. For example, at density 2.0,
            // 5.dp gives 10f.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                toFloat(),
                Resources.getSystem().displayMetrics
            )
        }

    @JvmStatic
    val Number.sp: Float
        get() {
            // Scaled pixels also apply the system font scale, so the same number can differ from
            // dp.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                toFloat(),
                Resources.getSystem().displayMetrics
            )
        }

    val instance: DeviceTools get() = this

    @JvmStatic
    fun dpToPx(value: Number): Float = value.dp

    @JvmStatic
    fun spToPx(value: Number): Float = value.sp

    @JvmStatic
    fun getScreenSize(): Size = screenSize

    /* ------------------------------------ screen size start ------------------------------------ */
    @get:JvmName("screenSizeValue")
    @JvmStatic
    val screenSize: Size
        get() = with(Resources.getSystem().displayMetrics) {
            // The size comes from the system display metrics, as width by height in pixels.
            Size(widthPixels, heightPixels)
        }

    fun Context.copyToClipboard(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
        // The label "text" describes the clip, and the string itself is the content.
        val clip = ClipData.newPlainText("text", text)
        clipboard.setPrimaryClip(clip)
    }

}
