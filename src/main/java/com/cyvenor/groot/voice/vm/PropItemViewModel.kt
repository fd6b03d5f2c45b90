/*
 * Loads a paged list of props and exposes the items gathered so far, plus a flag for whether more
 * pages remain. Setting page feeds a flow that requests that page from PaiBaseRep. A successful
 * page goes into pageResult, whose two mediator sources either replace the list (page 1) or append
 * to it, and copy its hasNext. Failures or missing data clear the list and set hasNext true.
 * Callers start with resetPage, then call loadNextPage as the user scrolls.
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
import com.cyvenor.groot.voice.bean.pai.PropInfo
import com.cyvenor.groot.voice.net.rep.PaiBaseRep
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PropItemViewModel : BaseViewModel() {

    private val paiRep = lazy { createRep() }
    private val rep get() = paiRep.value
    private fun createRep() = PaiBaseRep()

    private val page = MutableLiveData<Int>()
    private val pageResult = MutableLiveData<PageWrapper<PropInfo>>()
    private val propList = MediatorLiveData<List<PropInfo>>()
    val propListData: LiveData<List<PropInfo>> = propList
    val hasNext = MediatorLiveData<Boolean>()//true 时需要滑动到底部的时候需要进行重试
    init {
        // This source runs after page was already set for the request, so isFirstPage reflects the
        // page this result belongs to.
        propList.addSource(pageResult) {
            appendPage(propList, this, it)
        }
        hasNext.addSource(pageResult) {
            postHasNext(hasNext, it)
        }
        // viewModelScope runs on the main thread, which the direct value assignments below
        // require.
        viewModelScope.launch {
            page.asFlow()
                .flatMapLatest {
                    rep.getPropList(
                        page = it,
                        pageSize = 10,
                        level = 14,
                        level4A = 402
                    ).catch {
                        propList.value = listOf()
                        hasNext.value = true
                    }
                }
                .onEach {
                    when {
                        it.isSuccess() -> {
                            val pageData = it.data
                            if (pageData != null) {
                                pageResult.value = pageData
                            } else {
                                hasNext.value = true
                                propList.value = listOf()
                            }
                        }
                        it.isError() -> {
                            hasNext.value = true
                            propList.value = listOf()
                        }
                    }
                }
                .launchIn(this)
        }
    }

    fun needsFallbackGift() = isFirstPage()

    fun isFirstPage() :Boolean{
        return page.value == 1
    }

    fun loadNextPage() {
        // A null hasNext, as before any result, also counts as more pages; page 3 becomes 4, and
        // an unset page jumps straight to 2.
        if (hasNext.value != false) {
            page.value = (page.value ?: 1) + 1
        }
    }
    fun resetPage(){
        page.value=1
    }

    companion object {
        private fun appendPage(
            data: MediatorLiveData<List<PropInfo>>,
            model: PropItemViewModel,
            pageWrapper: PageWrapper<PropInfo>
        ) {
            data.value = if (model.isFirstPage()) {
                pageWrapper.list ?: emptyList()
            } else {
                // Copies into a new list rather than mutating the current value, so observers
                // receive a fresh instance; a null list on either side counts as empty.
                val oldValue = data.value?.toMutableList() ?: mutableListOf()
                oldValue.also {
                    it.addAll(pageWrapper.list ?: emptyList())
                }
            }
        }

        private fun postHasNext(
            hasNext: MediatorLiveData<Boolean>,
            it: PageWrapper<PropInfo>
        ) {
            hasNext.value = it.hasNext
        }
    }

}
