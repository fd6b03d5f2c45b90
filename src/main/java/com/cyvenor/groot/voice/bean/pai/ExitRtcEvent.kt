/*
 * Payload with a nullable result and rtcUid; cmd defaults to exitRtc.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class ExitRtcEvent(
    val cmd: String = "exitRtc",
    val result: Int?,
    val rtcUid: String?
)
