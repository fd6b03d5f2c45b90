/*
 * Immutable record of short-named fields, where sid, rid, gid, sr and prid may be null and all
 * others must be present.
 */
package com.cyvenor.groot.base.mqtt

import androidx.annotation.Keep

@Keep
data class FloatingContent(
    val src: Int,
    val sid: String?,
    val snn: String,
    val sava: String,
    val rid: String?,
    val rnn: String,
    val rava: String,
    val gid: String?,
    val bbgid: String,
    val sn: Int,
    val sr: List<Int>?,
    val prid: String?,
    val stp:Int,
)
