/*
 * Loads a paged gift list and exposes it as LiveData, together with a flag for whether more pages
 * exist. Setting the page number drives a request flow. Each successful page goes into pageData,
 * which feeds both the merged list and hasNext. Callers must call resetPage before loadNextPage,
 * because page starts empty and loadNextPage would jump straight from empty to 2.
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
import com.cyvenor.groot.base.net.GrootBaseRepo
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.net.rep.PaiBaseRep
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class GiftItemViewModel : BaseViewModel() {

    private val paiRepoLazy = lazy { PaiBaseRep() }
    private val paiRepo: PaiBaseRep by paiRepoLazy

    private val repoLazy = lazy { GrootBaseRepo() }
    private val repo: GrootBaseRepo by repoLazy

    private val page = MutableLiveData<Int>()
    private val pageData = MutableLiveData<PageWrapper<GiftInfo>>()
    private val giftListData = MediatorLiveData<List<GiftInfo>>()

    val gifts: LiveData<List<GiftInfo>> = giftListData

    val hasNext = MediatorLiveData<Boolean>()

    init {

        // This fires for each delivered page. mergePage reads the page number at that moment to
        // decide whether to replace the list or append to it.
        giftListData.addSource(pageData) {
            mergePage(giftListData, it)
        }

        hasNext.addSource(pageData) { hasNext.value = it.hasNext }

        viewModelScope.launch {
            // flatMapLatest cancels the previous page's request when the page number changes
            // before that request finishes.
            page.asFlow().flatMapLatest { page: Int ->
                repo.giftList(page, 401).catch {
                    giftListData.value = emptyList()
                    hasNext.value = true
                }
            }.onEach {
                if (it.isSuccess()) {
                    // A success that carries no data is handled like an error: the list is emptied
                    // and hasNext is left true.
                    it.data?.apply { pageData.value = this } ?: run {
                        hasNext.value = true
                        giftListData.value = emptyList()
                    }
                } else if (it.isError()) {
                    hasNext.value = true
                    giftListData.value = emptyList()
                }
            }.launchIn(this)
        }
    }

    /** First page replaces the list, later pages are appended to a copy of it. */
    private fun mergePage(dataSource: MediatorLiveData<List<GiftInfo>>, it: PageWrapper<GiftInfo>) {
        // For example, page 1 with 20 items sets a list of 20. Page 2 with 15 items then gives a
        // new list of 35.
        dataSource.value = if (isFirstPage()) {
            it.list ?: emptyList()
        } else {
            (dataSource.value?.toMutableList() ?: mutableListOf()).apply { addAll(it.list ?: emptyList()) }
        }
    }

    fun isFirstPage() = page.value == 1

    fun loadNextPage() {
        // Only an explicit false blocks loading. A null hasNext, before any page has arrived,
        // still advances the page.
        if (hasNext.value != false) {
            page.value = (page.value ?: 1) + 1
        }
    }

    fun resetPage() {
        // Setting 1 again still dispatches to observers, so the first page is fetched again and
        // the list is replaced.
        page.value = 1
    }

    // ---- under the names the gift page calls ----

    val giftList: LiveData<List<GiftInfo>> get() = gifts

    val hasMore: LiveData<Boolean> get() = hasNext

    /** Whether the page shown is the first one (a refresh, not a load-more). */
    val isRefresh: Boolean get() = isFirstPage()

    fun refresh() = resetPage()

    fun loadMore() = loadNextPage()
}
