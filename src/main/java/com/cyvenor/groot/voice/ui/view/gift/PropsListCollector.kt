/*
 * Terminal collector for the prop list flow: every emitted list is passed to setCheckedModels on
 * rvProps from the fragment's binding.
 */
package com.cyvenor.groot.voice.ui.view.gift

import com.cyvenor.groot.voice.bean.pai.PropInfo
import com.cyvenor.groot.voice.ext.setRecyclerCheckedModels
import kotlinx.coroutines.flow.FlowCollector

class PropsListCollector(private val fragment: PropItemFragment) :FlowCollector<List<PropInfo>> {

    override suspend fun emit(value: List<PropInfo>) {
        fragment.binding.run { rvProps.setRecyclerCheckedModels(value) }
    }
}
