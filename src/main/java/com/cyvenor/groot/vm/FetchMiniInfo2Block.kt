/*
 * Fetches mini-app info and sets it directly, so callers must be on the main thread.
 */
package com.cyvenor.groot.vm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MiniInfoViewModel.fetchMiniInfo2(appId: String, appType: String) {
    withContext(Dispatchers.IO) {
    }
    infoLiveData.value = repo.fetchMiniInfo(appId, appType)
}
