/*
 * Result payload with a success flag, an optional error message and code; cmd defaults to exitIm.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class ExitImEvent(
    val cmd: String = "exitIm",
    val result: Boolean,
    val errMsg: String?,
    val code: Int?
)
