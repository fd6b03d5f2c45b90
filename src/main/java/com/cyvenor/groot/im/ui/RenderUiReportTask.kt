/*
 * Reports an im_msg page event through the view model, tagging it with the session id under
 * up_uid.
 */
package com.cyvenor.groot.im.ui

import org.json.JSONObject

internal class RenderUiReportTask(
    private val activity: IMSessionChatActivity,
) {
    operator fun invoke() {
        val vm = activity.viewModel
        val appCtx = activity.applicationContext
        val json = JSONObject()
        val sessionMsgBean = activity.sessionMsgBean
        // A null session or id becomes the text "null", so the key is always present.
        json.put("up_uid", sessionMsgBean.mgImSession?.sessionId.toString())
        vm.reportData(appCtx, "im_msg", "page", props = json)
    }
}
