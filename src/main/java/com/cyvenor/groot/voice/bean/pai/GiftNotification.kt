/*
 * Gift record with all fields required and non-null: sender and receiver details, the gift id and
 * count, peerage and ubpid.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class GiftNotification(
    val senderPlayerId: String,
    val senderNickName: String,
    val senderAvtar: String,
    val receiverPlayerId: String,
    val receiverNickName: String,
    val giftId: String,
    val giftNum: Int,
    val peerage: Int,
    val ubpid: String
)
