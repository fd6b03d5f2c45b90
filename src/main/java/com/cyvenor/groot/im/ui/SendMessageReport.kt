/*
 * Builds a "send" click report for a message and passes it to the activity's view model.
 */
package com.cyvenor.groot.im.ui

import org.json.JSONObject

private class SendMessageReport(private val activity: IMSessionChatActivity, private val content: String) {

    suspend operator fun invoke() {
        val imviewmodel = activity.viewModel
        val context = activity.applicationContext
        val propertiesObj = JSONObject()
        // A missing session yields the text "null", because toString runs on the nullable id.
        propertiesObj.put("up_uid", activity.sessionMsgBean.mgImSession?.sessionId.toString())
        propertiesObj.put("\$element_content", content)
        val extraObj = JSONObject()
        extraObj.put("is_anon", 0)
        imviewmodel.reportData(context, "im_msg", "click", "send", propertiesObj, extraObj)
    }
}
