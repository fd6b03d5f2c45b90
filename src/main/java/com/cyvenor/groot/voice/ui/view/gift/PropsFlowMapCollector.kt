/*
 * Intermediate collector that makes sure prop 6020001 is in the list before the list goes
 * downstream. When that ID is missing and the fragment's default message store reports
 * needsFallbackGift, the stored record for the ID is read on the IO dispatcher. That record is
 * parsed from JSON into ResInfo, turned into a PropInfo and inserted at index 0. Otherwise the
 * list passes through unchanged.
 */
package com.cyvenor.groot.voice.ui.view.gift

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.voice.bean.pai.PropInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class PropsFlowMapCollector(private val collector: FlowCollector<List<PropInfo>>,
                            private val fragment: PropItemFragment
):FlowCollector<List<PropInfo>> {

    override suspend fun emit(value: List<PropInfo>) {
        // Copy first, so the insertion never changes the list the upstream emitted.
        val safeList = value.toMutableList()
        // 列表中没有默认礼物时，从本地资源库取出并插到首位
        if (safeList.find { it.propID == "6020001" } == null && fragment.getDefaultMessageStore().needsFallbackGift()) {
            val giftProp: ResInfo? = "6020001".takeIf { it.isNotEmpty() }
                ?.let { pid ->
                    withContext(Dispatchers.IO) {
                        val element = AppDatabase.getDatabase(BaseApp.getApp()).getResourceInfoDao().getResourceByPid(pid)
                        try {
                            val type = object : TypeToken<ResInfo>() {}.type
                            Gson().fromJson<ResInfo>(element, type)
                        } catch (e: Exception) {
                            Log.e("siy", Log.getStackTraceString(e))
                            null
                        }
                    }
                }
            if (giftProp != null) {
                val propInfo = PropInfo(
                    giftProp.propID, giftProp.propName, giftProp.propType, giftProp.subPropType, giftProp.propLevel,
                    giftProp.propDesc, giftProp.icon, giftProp.resourceURL, giftProp.durationType,
                    0, "", 0, 0, ""
                )
                safeList.add(0, propInfo)
            }
        }
        collector.emit(safeList)
    }
}
