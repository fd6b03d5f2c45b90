/*
 * Event record whose cmd defaults to "reqJoinRtc", with nullable token and code.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class ReqJoinRtcEvent(
    val cmd: String = "reqJoinRtc",
    val token: String?,
    val code: Int?
)
