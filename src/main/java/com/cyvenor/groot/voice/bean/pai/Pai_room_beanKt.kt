/*
 * Formats counts as short display text; the two Long variants differ only in threshold and yield
 * an empty string for null or on exception.
 */
@file:JvmName("Pai_room_beanKt")

package com.cyvenor.groot.voice.bean.pai

import java.math.BigDecimal
import java.math.RoundingMode

/** Counts below 100000 as is, larger ones in units of 10000 with one decimal and a "W" suffix. */
internal fun Long?.formatLargeCount(): String {
    if (this == null) {
        return ""
    }
    if (this < 100000) {
        return this.toString()
    }
    return try {
        // Dividing by 10000 always terminates, then HALF_UP keeps one decimal: 123456 gives
        // 12.3456, then 12.3, then "12.3W"; 150000 gives 15.0, stripped to "15W".
        val wan = BigDecimal(this).divide(BigDecimal(10000)).setScale(1, RoundingMode.HALF_UP)
        "${wan.stripTrailingZeros().toPlainString()}W"
    } catch (e: Exception) {
        ""
    }
}

/** Counts below 10000 as is, larger ones in units of 10000 with one decimal and a "W" suffix. */
internal fun Long?.formatCompactCount(): String {
    if (this == null) {
        return ""
    }
    // Negative counts also pass through here unchanged.
    if (this < 10000) {
        return this.toString()
    }

    return try {
        val wan = BigDecimal(this).divide(BigDecimal(10000)).setScale(1, RoundingMode.HALF_UP)
        "${wan.stripTrailingZeros().toPlainString()}W"

    } catch (e: Exception) {
        ""
    }
}

/** Counts up to 9999 as is, whole units of 10000 up to 100000; larger ones show as "10万+". */
internal fun Int.formatWanCount(): String {
    return when {
        this <= 9999 -> "$this"
        // Integer division drops the remainder, so 25000 and 29999 both show "2万".
        this in 10000..100000 -> "${this / 10000}万"
        else -> "10万+"
    }
}
