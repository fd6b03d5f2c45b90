/*
 * Event record whose only field, cmd, defaults to "reqJoinIm".
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class ReqJoinImEvent(
    val cmd: String = "reqJoinIm",
)
