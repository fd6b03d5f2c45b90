/*
 * Loads a room's online audience page by page and publishes the merged list with a has-more flag
 * as audience. Setting pageIndex drives a flow that fetches that page using roomMsg's ids. A
 * successful page goes to pageResult, which the mediator merges. Errors, exceptions and missing
 * data republish the current list with the flag true. roomMsg is read when each index arrives, so
 * it should be set before resetPageIndex starts the first fetch.
 */
package com.cyvenor.groot.voice.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.base.bean.PageWrapper
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.VoicePlayer
import com.cyvenor.groot.voice.net.rep.PaiBaseRep
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class RoomOnlineAudienceViewModel : BaseViewModel() {

    /**
     * The repository is created on first use, which is the first fetch.
     */
    private val repLazy = lazy { PaiBaseRep() }

    private val rep get() = repLazy.value

    var roomMsg: PartyRoomMsg? = null

    private val pageIndex = MutableLiveData<Int>()
    private val pageResult = MutableLiveData<PageWrapper<VoicePlayer>>()
    private var loadedPageIndex: Int? = null
    // The first page replaces the list, later pages are appended; players are de-duplicated by id.
    private val audienceMerged = MediatorLiveData<Pair<List<VoicePlayer>, Boolean>>().apply {
        // isFirstPage is read when a result arrives, so it reflects the index current at that
        // moment.
        addSource(pageResult) { wrapper ->
            loadedPageIndex = pageIndex.value
            value = if (isFirstPage()) {
                val newList = wrapper.list?.distinctBy { it.playerId } ?: emptyList()
                val hasMore = wrapper.hasNext
                newList to hasMore
            } else {
                // Existing entries come first, so distinctBy keeps the earlier copy: a list of [a,
                // b] plus a page of [b, c] gives [a, b, c].
                val old = value?.first?.toMutableList() ?: mutableListOf()
                old.addAll(wrapper.list ?: emptyList())
                val newList = old.distinctBy { it.playerId }
                val hasMore = wrapper.hasNext
                newList to hasMore
            }
        }
    }

    val audience: LiveData<Pair<List<VoicePlayer>, Boolean>> = audienceMerged

    init {
        viewModelScope.launch {
            // flatMapLatest cancels a request still running when a newer index is set, so only the
            // latest page's result gets through.
            pageIndex.asFlow()
                .flatMapLatest { index ->
                    rep.getPlayerList(roomMsg?.roomId, roomMsg?.rtcRoomId, index)
                        .catch {
                            // An exception keeps the shown list and marks more as available.
                            audienceMerged.value = currentAudience() to true
                        }
                }
                .onEach { resource ->
                    if (resource.isSuccess()) {
                        val wrapper = resource.data
                        if (wrapper != null) {
                            pageResult.value = wrapper
                        } else {
                            audienceMerged.value = currentAudience() to true
                        }
                    } else if (resource.isError()) {
                        audienceMerged.value = currentAudience() to true
                    }
                }
                .launchIn(this)
        }
    }

    private fun isFirstPage() = pageIndex.value == 1

    fun loadNextPage() {
        // Before any page has loaded, audience holds no value, so the default of true lets the
        // first call advance the index.
        val hasMore = audience.value?.second ?: true
        if (!hasMore) {
            // Republishing with false tells observers the end was reached, and nothing is fetched.
            audienceMerged.value = currentAudience() to false
            return
        }
        // With no page loaded yet this sets 2, not 1; a loaded page of 3 gives 4.
        pageIndex.value = (loadedPageIndex ?: 1) + 1
    }

    private fun currentAudience(): List<VoicePlayer> {
        return audience.value?.first ?: emptyList()
    }

    fun resetPageIndex() {
        // LiveData dispatches even an unchanged value, so this re-fetches page 1 whose result
        // replaces the list.
        loadedPageIndex = 0
        pageIndex.value = 1
    }
}
