/*
 * Holds the five nullable string fields pid, sn, rn, pn and ubpid of a send-gift payload.
 */
package com.cyvenor.groot.im.ext

import androidx.annotation.Keep

@Keep
data class StpSendGift(
    val pid: String?,
    val sn: String?,
    val rn: String?,
    val pn: String?,
    val ubpid: String?
)
