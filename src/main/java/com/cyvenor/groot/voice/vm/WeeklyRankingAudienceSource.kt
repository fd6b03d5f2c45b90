/*
 * Pages of a room's weekly star ranking (im/partyRoom/starRank/list), 50 a page from page 1; each
 * loaded page also publishes the caller's own rank into rankState.
 */
package com.cyvenor.groot.voice.vm

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.cyvenor.groot.voice.bean.pai.RankData
import com.cyvenor.groot.voice.net.rep.PaiBaseRep
import kotlinx.coroutines.flow.MutableStateFlow

class WeeklyRankingAudienceSource(
    private val rep: PaiBaseRep,
    private val roomId: String,
    private val rankState: MutableStateFlow<RankData?>,
) : PagingSource<Int, RankData>() {

    override fun getRefreshKey(state: PagingState<Int, RankData>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RankData> {
        val page = params.key ?: 1
        val rsp = rep.starRankList(roomId, page, params.loadSize)
        if (!rsp.isSuccess()) return LoadResult.Error(Exception(rsp.msg ?: ""))
        val data = rsp.data
        data?.playerRank?.let { rankState.value = it }
        return LoadResult.Page(
            data = data?.rankData ?: emptyList(),
            prevKey = if (page > 1) page - 1 else null,
            nextKey = if (data?.hasNext == true) page + 1 else null,
        )
    }
}
