/*
 * Outcome of an IM join, tagged by cmd "joinIm"; errMsg and code may be null.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class JoinImEvent(
    val cmd: String = "joinIm",
    val result: Boolean,
    val errMsg: String?,
    val code: Int?,
)
