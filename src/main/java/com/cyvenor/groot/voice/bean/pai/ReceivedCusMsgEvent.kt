/*
 * Event record whose cmd defaults to "receivedCusMsg", with nullable ope and content.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class ReceivedCusMsgEvent(
    val cmd: String = "receivedCusMsg",
    val ope: Int?,
    val content: String?,
    )
