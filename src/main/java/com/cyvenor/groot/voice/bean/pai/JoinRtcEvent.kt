/*
 * Outcome of an RTC join, tagged by cmd "joinRtc"; rtcUid and errCode may be null.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class JoinRtcEvent(
    val cmd: String = "joinRtc",
    val rtcUid: String?,
    /**
     * 是否拿到结果。
     */
    val result: Boolean,
    /**
     * 错误码
     */
    val errCode: Int?
)
