/*
 * One ranking entry: nullable player text fields, plus a rank and rankValue that are never null.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class RankData(
    val playerId: String?,
    val nickname: String?,
    val avatar: String?,
    val afm: String?,
    val rank: Int,
    val rankValue: Long,
)
