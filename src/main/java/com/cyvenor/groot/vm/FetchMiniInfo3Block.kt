/*
 * Fetches in viewModelScope and posts the result, so any thread may call it.
 */
package com.cyvenor.groot.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun MiniInfoViewModel.fetchMiniInfo3(appId: String, appType: String) {
    viewModelScope.launch {
        infoLiveData.postValue(repo.fetchMiniInfo(appId, appType))
    }
}
