/*
 * Callable wrapper that fetches the banner for one special slot in the hall.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.Banner

//大厅特殊位的Banner
class HallSpecialBannerCall(private val rep: PaiBaseRep, private val type: Int) {
    /**
     * The type is passed through unchanged, with no range check here.
     */
    suspend operator fun invoke(): ApiResponse<Banner> {
        return PaiBaseRep.apiServiceFrom(rep).getSpecialBanner(type)
    }
}
