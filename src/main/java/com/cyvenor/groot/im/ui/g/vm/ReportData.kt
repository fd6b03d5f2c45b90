/*
 * Sends a tracking event through the view model's report repository, after adding page_type to the
 * given properties.
 */
package com.cyvenor.groot.im.ui.g.vm

import android.content.Context
import org.json.JSONObject

/**
 * @Description 上报埋点数据，附带页面类型
 */
private class ReportData(
    private val props: JSONObject?,
    private val viewModel: GroupChatViewModel,
    private val context: Context,
    private val category: String,
    private val action: String,
    private val label: String
) {
    suspend fun invoke() {
        // A non-null props object is changed in place, so the caller also sees the added page_type
        // key.
        val propsData = props ?: JSONObject()
        propsData.put("page_type", if (viewModel.isWorldChatFlag) "world" else "common")
        val rp = viewModel.reportRepo
        rp.sendEvent(context, category, action, label, propsData, null)
    }
}
