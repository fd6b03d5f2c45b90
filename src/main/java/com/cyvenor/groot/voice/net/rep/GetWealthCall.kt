/*
 * Callable wrapper that fetches wealth, and it needs no input besides the rep whose service
 * answers.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.Wealth

class GetWealthCall constructor(private val rep: PaiBaseRep) {

    suspend operator fun invoke(): ApiResponse<Wealth> {
        return PaiBaseRep.apiServiceFrom(rep).getWealth()
    }
}
