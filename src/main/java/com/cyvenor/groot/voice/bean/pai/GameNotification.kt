/*
 * A notice from the in-room game shown in the chat list.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class GameNotification(
    val content: String
)
