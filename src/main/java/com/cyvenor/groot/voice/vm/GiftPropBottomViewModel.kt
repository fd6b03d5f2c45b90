/*
 * Holds the state for a gift and prop bottom panel: wealth, banner, send result and the selected
 * prop id. Each load or send call swaps the source of a SingleSourceLiveData, so observers keep
 * one LiveData while the request behind it changes. mode picks which repository sends gifts, so it
 * must be set before sendGift. Both repositories are created on first use.
 */
package com.cyvenor.groot.voice.vm

import androidx.lifecycle.LiveData
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.base.SingleSourceLiveData
import com.cyvenor.groot.base.bean.SendGiftReq
import com.cyvenor.groot.base.net.GrootBaseRepo
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.Banner
import com.cyvenor.groot.voice.bean.pai.Wealth
import com.cyvenor.groot.voice.net.rep.PaiBaseRep
import com.cyvenor.groot.voice.ui.view.gift.SimpleUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class GiftPropBottomViewModel : BaseViewModel() {

    /** -1 hall default, 1 pai mode */
    var mode: Int = -1

    private val paiRepoLazy: Lazy<PaiBaseRep> = lazy { PaiBaseRep() }
    private val paiRepo: PaiBaseRep by paiRepoLazy

    private val repoLazy = lazy { GrootBaseRepo() }
    private val repo: GrootBaseRepo by repoLazy

    private val wealthSource = SingleSourceLiveData<Resource<Wealth>>()
    /** 用户拥有的财富. */
    val wealth: SingleSourceLiveData<Resource<Wealth>> = wealthSource

    private val bannerSource = SingleSourceLiveData<Result<Banner?>>()
    /** 大厅特殊 Banner 配置. */
    val banner: SingleSourceLiveData<Result<Banner?>> = bannerSource

    private val sendGiftSource = SingleSourceLiveData<Resource<SendGiftReq>>()
    /** 赠送结果. */
    val sendGiftResult: LiveData<Resource<SendGiftReq>> = sendGiftSource

    /** 选中的道具 id. */
    private val selectedPropIdState = MutableStateFlow<String?>(null)
    val selectedPropId: Flow<String?> = selectedPropIdState.asStateFlow()

    var userList: List<SimpleUser>? = null

    fun refreshWealth() {
        // Each call replaces the previous source, so only the latest wealth request reaches
        // observers.
        wealthSource.setSource(paiRepo.getWealth())
    }

    fun loadBanner() {
        bannerSource.setSource(paiRepo.getHallSpecialBanner(2))
    }

    fun selectProp(propId: String?) {
        // A StateFlow skips a value equal to the current one, so selecting the same id twice emits
        // only once.
        selectedPropIdState.value = propId
    }

    /**
     * Any mode other than 1, including the default -1, counts as hall mode.
     */
    fun isPaiMode() = mode == 1

    /**
     * 排麦模式走 PaiBaseRep 接口，否则走大厅接口。
     */
    fun sendGift(req: SendGiftReq) {
        // The mode is read at call time. Changing mode later does not affect a send already in
        // flight.
        sendGiftSource.setSource(
            if (isPaiMode()) paiRepo.sendGift(req) else repo.hallSendGift(req)
        )
    }

    // ---- under the names the gift sheet calls ----

    /** The send source of the sheet (SendSource.sourceType); 1, the party room, uses PaiBaseRep. */
    fun setSource(sendSource: Int) {
        mode = sendSource
    }

    /** Several receivers can be picked only in a party room. */
    fun isMultiSelectEnabled() = isPaiMode()

    fun updateSelected(users: List<SimpleUser>?) {
        userList = users
    }

    fun wealthLive(): LiveData<Resource<Wealth>> = wealth

    fun giftPidFlow(): Flow<String?> = selectedPropId

    fun giftResultSource(): LiveData<Result<Banner?>> = banner

    fun refresh() = refreshWealth()

    fun loadGiftConfig() = loadBanner()
}
