/*
 * A plain room notice shown in the chat list (party started, notice approved...).
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class SimpleNotification(
    val content: String
)
