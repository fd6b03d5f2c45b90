package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

/**
 * SystemNotification
 */
@Keep
data class SystemNotification(
    val nickName: String,
    val playerId: String,
    val peerage: Int,
    val content: String
)
