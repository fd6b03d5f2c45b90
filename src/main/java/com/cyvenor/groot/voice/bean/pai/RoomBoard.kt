/*
 * The room's notice board entry in the chat list.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class RoomBoard(
    val content: String
)
