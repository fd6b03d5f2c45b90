/*
 * Inline value class over a list of SimpleRankTop entries; fromRankData maps RankData entries in
 * their original order, and the getters read fixed positions.
 */
package com.cyvenor.groot.voice.imkit.manager

import com.cyvenor.groot.voice.bean.pai.RankData

/**
 * 房间排行榜更新
 */
@JvmInline
value class RoomRankTopUpdate(
    /**
     * 房间排行榜数据
     */
    val rankTop: List<SimpleRankTop>
) {

    /**
     * 获取第几名的排行榜数据
     */
    fun getFirst(): SimpleRankTop? = rankTop.getOrNull(0)

    fun getSecond(): SimpleRankTop? = rankTop.getOrNull(1)

    /**
     * For example, a two-entry list gives null here rather than throwing an exception.
     */
    fun getThird(): SimpleRankTop? = rankTop.getOrNull(2)

    companion object {

        fun fromRankData(rankTopList: List<RankData>) = rankTopList.map {
            SimpleRankTop(it.playerId, it.avatar, it.afm, it.rankValue)
        }.run(::RoomRankTopUpdate)
    }
}
