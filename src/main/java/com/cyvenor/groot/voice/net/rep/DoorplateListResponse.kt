/*
 * Fetches one page of doorplate gifts; index picks the page and is passed through unchanged.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.bean.GiftInfo
import com.cyvenor.groot.base.bean.PageWrapper

suspend fun PaiBaseRep.doorplateListResponse(index: Int): ApiResponse<PageWrapper<GiftInfo>> {
    return apiService.listDoorplates(index)
}
