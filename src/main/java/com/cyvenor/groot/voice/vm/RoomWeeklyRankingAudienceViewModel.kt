/*
 * Publishes a paged weekly ranking for a room. It also exposes rankState, which it hands to every
 * paging source it creates. setRoomInfo pushes the room into a state flow, and each non-null room
 * starts a new Pager keyed on that room's id. The result is cached in the view model scope, so
 * collectors share one stream.
 */
package com.cyvenor.groot.voice.vm

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RankData
import com.cyvenor.groot.voice.net.rep.PaiBaseRep
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest

@OptIn(ExperimentalCoroutinesApi::class)
class RoomWeeklyRankingAudienceViewModel : BaseViewModel() {

    private val rep = PaiBaseRep()
    /**
     * Starts as null and is passed to each paging source, which shares the same instance.
     */
    private val rankState = MutableStateFlow<RankData?>(null)
    val rank: StateFlow<RankData?> = rankState

    private val roomInfoFlow = MutableStateFlow<PartyRoomMsg?>(null)
    val pagingData: Flow<PagingData<RankData>> = roomInfoFlow
        .filterNotNull()
        .flatMapLatest { roomInfo ->
            Pager(
                config = PagingConfig(pageSize = 50, prefetchDistance = 1, enablePlaceholders = false, initialLoadSize = 50),
                pagingSourceFactory = {
                    WeeklyRankingAudienceSource(rep,roomInfo.roomId,rankState)
                }
            ).flow
        }
        .cachedIn(viewModelScope)

    fun setRoomInfo(roomInfo: PartyRoomMsg?) {
        // Null is filtered out, and MutableStateFlow ignores a value equal to the current one, so
        // only a different room restarts paging.
        roomInfoFlow.value = roomInfo
    }
}
