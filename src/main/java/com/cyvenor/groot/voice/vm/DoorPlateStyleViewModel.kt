/*
 * Loads paged doorplate lists and keeps a running list plus a has-next flag for the UI. Setting a
 * page number starts a repository request, and each successful page is put into one LiveData from
 * which both the list and the flag are derived. Call resetPage to load page 1, which replaces the
 * list; loadNextPage then fetches later pages, which are appended.
 */
package com.cyvenor.groot.voice.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.base.bean.GiftInfo
import com.cyvenor.groot.base.bean.PageWrapper
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.net.rep.PaiBaseRep
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class DoorPlateStyleViewModel : BaseViewModel() {
    private val rep: PaiBaseRep by lazy {
        PaiBaseRep()
    }

    /**
     * Each new value starts a request, and the current value decides whether a result replaces or
     * extends the list.
     */
    private val pageLiveData = MutableLiveData<Int>()
    /**
     * One assignment here updates both mediators below, so the list and the flag always come from
     * the same page.
     */
    private val wrapperLiveData = MutableLiveData<PageWrapper<GiftInfo>>()
    private val giftListData = MediatorLiveData<List<GiftInfo>>()
    val giftListLiveData: LiveData<List<GiftInfo>> = giftListData
    /**
     * Stays null until the first response arrives, and loadNextPage treats null as allowed.
     */
    val hasNextData = MediatorLiveData<Boolean>()

    init {
        giftListData.addSource(wrapperLiveData) {
            updateGiftList(this.giftListData, this, it)
        }
        hasNextData.addSource(wrapperLiveData) {
            updateHasNext(this.hasNextData, it)
        }
        viewModelScope.launch {
            pageLiveData.asFlow()
                .flatMapLatest {
                    rep.doorplateList(it).catch {
                        giftListData.value = emptyList()
                        // After a failure, hasNext is set to true, so a later loadNextPage still
                        // advances the page.
                        hasNextData.value = true
                    }
                }
                .onEach {
                    // A successful response with null data is handled like an error, and any other
                    // state leaves both values unchanged.
                    when {
                        it.isSuccess() -> {
                            it.data?.let {
                                wrapperLiveData.value = it
                            } ?: run {
                                hasNextData.value = true
                                giftListData.value = emptyList()
                            }
                        }

                        it.isError() -> {
                            hasNextData.value = true
                            giftListData.value = emptyList()
                        }

                        else -> {}
                    }
                }
                .launchIn(this)
        }
    }

    private fun updateGiftList(
        data: MediatorLiveData<List<GiftInfo>>,
        that: DoorPlateStyleViewModel,
        wrapper: PageWrapper<GiftInfo>
    ) {
        // isFirstPage reads the page number when the response arrives, not when the request was
        // sent.
        if (that.isFirstPage()) {
            data.value = wrapper.list ?: emptyList()
        } else {
            // For example, 10 items already shown plus a page bringing 10 more gives 20.
            val newData = data.value?.toMutableList() ?: mutableListOf()
            newData.addAll(wrapper.list ?: emptyList())
            data.value = newData
        }
    }

    private fun updateHasNext(
        data: MediatorLiveData<Boolean>,
        wrapper: PageWrapper<GiftInfo>
    ) {
        data.value = wrapper.hasNext
    }

    /**
     * Gives false while no page has been set, so a response would then be appended.
     */
    fun isFirstPage(): Boolean =
        pageLiveData.value?.let {
            it == 1
        } ?: false

    fun loadNextPage() {
        // Only an explicit false blocks loading. For example, page 3 becomes 4, and an unset page
        // becomes 2.
        if (hasNextData.value != false) {
            pageLiveData.value = pageLiveData.value?.let {
                it + 1
            } ?: run { 1 + 1 }
        }
    }

    /**
     * LiveData dispatches a value even when it equals the current one, so calling this again
     * re-requests page 1 and replaces the list.
     */
    fun resetPage() {
        pageLiveData.value = 1
    }
}
