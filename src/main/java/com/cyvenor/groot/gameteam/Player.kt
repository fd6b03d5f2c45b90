/*
 * Holds one player's fields, listed in ReadyInfo.pls; @Keep stops shrinking tools from renaming or
 * removing them.
 */
package com.cyvenor.groot.gameteam

import androidx.annotation.Keep

@Keep
data class Player(
    val afm: String,
    val ava: String,
    val be: String,
    val iht: Boolean,
    val loc: Int,
    val nn: String,
    val pid: String,
    val ry: Boolean,
    val sex: Int,
    val sn: Int,
    val vi: List<String>
)
