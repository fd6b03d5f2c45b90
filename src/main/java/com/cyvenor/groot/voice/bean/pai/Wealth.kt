/*
 * Pairs a player id with its gold and diamond counts.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class Wealth constructor(
    val playerId: String,
    val goldNum: Int,
    val diamondNum: Int
)
