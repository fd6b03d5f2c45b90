/*
 * Immutable invite payload of sender pid, award count and session id.
 */
package com.cyvenor.groot.base.mqtt

import androidx.annotation.Keep

@Keep
data class FlashChatInvite(
    val fromPid: String,
    val awardNum: Int,
    val sessionId: String
)
