/*
 * Converts between dp and pixels using the system display density rather than a Context's
 * resources. The integer dpToPx versions add 0.5 to round, e.g. 10 dp at density 2.75 gives 28,
 * while pxToDp truncates.
 */
package com.cyvenor.groot.arch.base

import android.content.res.Resources
import android.util.TypedValue

fun Float.dpToPx(): Float {
    val resources = Resources.getSystem()
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        resources.displayMetrics
    )
}

fun Double.dpToPx(): Int {
    val scale = Resources.getSystem().displayMetrics.density
    return (this * scale + 0.5f).toInt()
}

fun Int.pxToDp(): Int {
    return (this / Resources.getSystem().displayMetrics.density).toInt()
}

fun Int.dpToPx(): Int {
    return (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

fun Int.dpToPx2(): Int {
    val scale = Resources.getSystem().displayMetrics.density
    return (this * scale + 0.5f).toInt()
}
