/*
 * Nullable data holder for a weekly ranking page, kept intact by @Keep.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class WeeklyRanking(
    val rankType:Int?,
    val hasNext:Boolean? ,
    val rankData:List<RankData>?,
    val playerRank:RankData?
)
