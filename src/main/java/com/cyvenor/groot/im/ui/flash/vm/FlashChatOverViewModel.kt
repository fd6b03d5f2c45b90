/*
 * Holds the state for the flash chat gift screen: a paged gift list, the selected gift, how many
 * more times that gift may be sent, and the result of a send. The paging source writes the first
 * gift of page 1 into selectedGiftFlow, and that value drives remainingCount, so the count appears
 * only after the list loads. sendGift swaps the request behind sendGiftState.
 */
package com.cyvenor.groot.im.ui.flash.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import androidx.paging.map
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.base.SingleSourceLiveData
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.bean.GiftGoodsSku
import com.cyvenor.groot.base.bean.SendGiftReq
import com.cyvenor.groot.base.net.GrootBaseRepo
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.im.ui.flash.net.FlashApiRep
import com.cyvenor.groot.im.ui.flash.net.GiftUiModel
import com.cyvenor.groot.im.ui.flash.net.toUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.toList

class FlashChatOverViewModel : BaseViewModel() {
    private val baseRepoLazy = lazy { GrootBaseRepo() }
    private val baseRepo: GrootBaseRepo by baseRepoLazy

    private val apiRepLazy = lazy { FlashApiRep() }
    private val apiRep: FlashApiRep by apiRepLazy

    /**
     * 当前选中的礼物flow
     */
    private val selectedGiftFlow = MutableStateFlow<GiftGoodsSku?>(null)

    /**
     * 通过当前礼物信息获取礼物是否限时以及剩余条件
     */
    val remainingCount: StateFlow<Int?> = selectedGiftFlow.map {
        // This runs again, with a network call, whenever the selected gift changes; the state
        // starts at 0, and the upstream stops five seconds after the last collector leaves.
        val goodsId: String? = it?.propId
        val limitNum: Int? = it?.skus?.getOrNull(0)?.limitNum
        // A missing or zero limit on the first SKU gives null instead of a count.
        if (limitNum == null || limitNum == 0) {
            return@map null
        }
        val id = GrootBaseModule.getUserInfo()?.playerId ?: ""
        val data = apiRep.getFlashChatGiftSendTimes(id)
        // Sent counts are keyed by the gift's propId, and a gift with no entry counts as never
        // sent.
        val heightTimes = data.data?.get(goodsId.toString()) ?: 0
        val remaining = limitNum - heightTimes
        // The result never goes below zero: a limit of 3 with 5 sent gives 0, and with 1 sent
        // gives 2.
        if (remaining >= 0) remaining else 0
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        0
    )

    /**
     * Each load fetches 11 gifts whatever the configured size of 1, and cachedIn keeps the loaded
     * pages in viewModelScope for new collectors.
     */
    val giftPagingData: Flow<PagingData<GiftUiModel>> = Pager(
        PagingConfig(pageSize = 1, enablePlaceholders = false, initialLoadSize = 1),
        pagingSourceFactory = {
            GreetingGiftSource(baseRepo, selectedGiftFlow)
        },
    ).flow.map { pagingData ->
        pagingData.map {
            it.toUiModel()
        }
    }.cachedIn(viewModelScope)

    /**
     * 发送礼物状态
     */
    private val sendGiftSource = SingleSourceLiveData<Resource<SendGiftReq>>()
    val sendGiftState: LiveData<Resource<SendGiftReq>> = sendGiftSource

    fun sendGift(req: SendGiftReq) {
        // Each call replaces the previous request as the source of sendGiftState.
        sendGiftSource.setSource(baseRepo.hallSendGift(req))
    }

    /**
     * 礼物分页加载源
     */
    class GreetingGiftSource(
        private val rep: GrootBaseRepo,
        private val extraInfoFlow: MutableStateFlow<GiftGoodsSku?>,
    ) :
        PagingSource<Int, GiftGoodsSku>() {
        /**
         * A null key makes every refresh restart at page 1, which also resets the selected gift.
         */
        override fun getRefreshKey(state: PagingState<Int, GiftGoodsSku>): Int? {
            return null
        }

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, GiftGoodsSku> {
            val nextPage = params.key ?: 1
            // The whole flow is collected before the first success or error is taken, and first
            // throws if neither appears.
            val firstSuccessOrNull = rep.giftGoodsList(nextPage, 11)
                .toList()
                .first { it.isSuccess()|| it.isError() }
            if (!firstSuccessOrNull.isSuccess()) {
                return LoadResult.Error(Exception(firstSuccessOrNull.message))
            }
            val data = firstSuccessOrNull.data?.list ?: emptyList()
            if (nextPage == 1 && data.isNotEmpty()) {
                extraInfoFlow.value = data[0]
            }
            // Page 1 has no previous key, while page 3 points back to 2 and forward to 4 only when
            // hasNext is true.
            return LoadResult.Page(
                data = data,
                prevKey = if (nextPage > 1) nextPage - 1 else null,
                nextKey = if (firstSuccessOrNull.data?.hasNext == true) nextPage + 1 else null
            )
        }
    }
}
