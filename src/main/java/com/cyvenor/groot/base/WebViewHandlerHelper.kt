/*
 * Shares the latest user peerage, replaying one item to new collectors, and builds H5 page
 * addresses from GrootBaseModule's bases.
 */
package com.cyvenor.groot.base

import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.database.Peerage
import com.cyvenor.groot.arch.mediator.Mediator
import kotlinx.coroutines.flow.MutableSharedFlow

object WebViewHandlerHelper {
    val peerageFlow = MutableSharedFlow<Peerage>(replay = 1)

    /**
     * The peerage flow as the voice room reads it: getPeerageList gives the replayed latest entry,
     * or an empty list before any peerage was emitted.
     */
    @JvmName("peerageFlowReader")
    fun getPeerageFlow() = PeerageFlowReader

    object PeerageFlowReader {
        fun getPeerageList(): List<Peerage> = peerageFlow.replayCache
    }

    /**
     * This is built when the object first initializes, so the flavor at that moment fixes every
     * address here. The %s slots take matchId, then targetPlayerId.
     */
    val reportUrlTemplate = "${GrootBaseModule.indexUrl}#/report?gameId=&stage=9&matchId=%s&targetPlayerId=%s"

    val rightsUrl = "${GrootBaseModule.indexUrl}#/rights"

    val starRankUrl = "${GrootBaseModule.indexUrl}#/star/rank"

    val starUrl = "${GrootBaseModule.indexUrl}#/star"

    // id 替位置参数
    val buyGoodsUrl = "${GrootBaseModule.h5BaseUrl}/widget.html#/buy_goods/"

    val buyPropsUrl = "${GrootBaseModule.h5BaseUrl}/widget.html#/buy_props/"

    /**
     * Does nothing when there is no top activity or no registered IGrootBaseMediatorService.
     */
    fun openUrl(url: String) {
        ActivityStackManager.topActivity?.let { act ->
            Mediator.getService(IGrootBaseMediatorService::class.java)?.openH5OrScheme(act, url)
        }
    }
}
