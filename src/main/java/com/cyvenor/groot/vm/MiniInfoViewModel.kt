/*
 * Keeps the latest mini-app info response in infoLiveData for observers. fetchMiniInfo and its
 * extension variants write that response.
 */
package com.cyvenor.groot.vm

import androidx.lifecycle.MutableLiveData
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.bean.MiniAppInfoBack
import com.cyvenor.groot.repo.MiniInfoResp

class MiniInfoViewModel : BaseViewModel() {
    private val repoLazy by lazy { createRepo() }
    private fun createRepo(): MiniInfoResp = MiniInfoResp()
    val repo: MiniInfoResp get() = repoLazy

    val infoLiveData = MutableLiveData<ApiResponse<MiniAppInfoBack>>()

    suspend fun fetchMiniInfo(appId: String, appType: String) {
        // setValue needs the main thread, so this must run in a main-dispatched coroutine.
        infoLiveData.value = repo.fetchMiniInfo(appId, appType)
    }
}
