/*
 * Carries four integer team settings, kept by @Keep from being renamed by shrinking.
 */
package com.cyvenor.groot.gameteam

import androidx.annotation.Keep

@Keep
data class ExtField(
    val addictKickTime: Int,
    val matchMode: Int,
    val migrationMode: Int,
    val playerNum: Int
)
