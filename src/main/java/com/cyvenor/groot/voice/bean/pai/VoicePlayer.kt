/*
 * Holds a player profile in which the first five fields are required and the remaining ones are
 * nullable.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class VoicePlayer constructor(
    val nickName: String,
    val avatar: String,
    val playerId: String,
    val openid: String,
    val peerage: Int,

    val sex: Int?,
    val isPaiVip: Boolean?,
    val isGameVip: Boolean?,
    val badges: List<String>?,
    val role: Int?,
    val afm: String?
)
