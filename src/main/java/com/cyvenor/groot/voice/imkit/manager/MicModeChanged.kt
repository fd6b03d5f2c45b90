/*
 * Data holder wrapping one non-null integer mm, preserved by @Keep.
 */
package com.cyvenor.groot.voice.imkit.manager

import androidx.annotation.Keep

@Keep
data class MicModeChanged(
    val mm: Int
)
