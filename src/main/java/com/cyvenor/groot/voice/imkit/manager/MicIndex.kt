/*
 * Immutable data holder for three values: midx, ms and pid, all of which may be null.
 */
package com.cyvenor.groot.voice.imkit.manager

import androidx.annotation.Keep

@Keep
data class MicIndex(
    val midx: Int?,
    val ms: Int?,
    val pid: String?
)
