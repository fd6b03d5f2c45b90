/*
 * Error action with the same shape as the Flow.catch handler. It drops the throwable and emits
 * nothing, so a failing prop list ends quietly.
 */
package com.cyvenor.groot.voice.ui.view.gift

import com.cyvenor.groot.voice.bean.pai.PropInfo
import kotlinx.coroutines.flow.FlowCollector

class PropsListErrorHandler : suspend (FlowCollector<List<PropInfo>>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<List<PropInfo>>, e: Throwable) {
        // 忽略异常，不发射任何数据
    }
}
