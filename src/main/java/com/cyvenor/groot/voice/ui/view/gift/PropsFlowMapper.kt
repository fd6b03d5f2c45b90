/*
 * Flow wrapper: collecting it collects the source flow through PropsFlowMapCollector, so each list
 * reaches the caller's collector after the fallback-prop check.
 */
package com.cyvenor.groot.voice.ui.view.gift

import com.cyvenor.groot.voice.bean.pai.PropInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PropsFlowMapper(
    private val flow: Flow<List<PropInfo>>, private val fragment: PropItemFragment
) : Flow<List<PropInfo>> {

    override suspend fun collect(collector: FlowCollector<List<PropInfo>>) {
        flow.collect(PropsFlowMapCollector(collector, fragment))
    }
}
