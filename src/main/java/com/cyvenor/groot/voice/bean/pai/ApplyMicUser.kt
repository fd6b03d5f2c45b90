/*
 * One user's request for a mic seat; autoGame may be absent.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class ApplyMicUser(
    val playerId: String,
    val nickName: String,
    val avatar: String,
    val applyTimes: Long,
    val micIndex: Int,
    val autoGame: Int?
)
