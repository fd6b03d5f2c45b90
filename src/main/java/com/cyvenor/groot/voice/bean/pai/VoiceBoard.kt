/*
 * The system board shown at the top of the chat list.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class VoiceBoard(
    val content: String
)
