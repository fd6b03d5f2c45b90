/*
 * Immutable holder of three nullable strings and a Long, kept by @Keep from code shrinking.
 */
package com.cyvenor.groot.voice.imkit.manager

import androidx.annotation.Keep

@Keep
data class SimpleRankTop(
    val pid: String?,
    val av: String?,
    val afm: String?,
    val rv: Long,
)
