/*
 * Carries an RTC connection state change and its reason, tagged by a defaulted cmd.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class RtcConnectionStateChangedEvent(
    val cmd: String = "stateChangedRtc",
    val state: Int?,
    val reason: Int?,
)
