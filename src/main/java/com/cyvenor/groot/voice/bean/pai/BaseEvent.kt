/*
 * Event envelope with a nullable payload of type T; tag defaults to "voiceRoom".
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class BaseEvent<T>(
    val tag:String = "voiceRoom",
    val roomId: String?,
    val voiceId: String?,
    val imId: String?,
    val playerId: String,
    val message: T?
)
