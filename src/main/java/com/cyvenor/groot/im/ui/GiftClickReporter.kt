/*
 * Reports a gift-button click under the im_msg event group, with the current session's id as
 * up_uid.
 */
package com.cyvenor.groot.im.ui

import org.json.JSONObject

/**
 * 礼物按钮点击数据上报
 */
class GiftClickReporter(private val activity: IMSessionChatActivity) {

    suspend operator fun invoke() {
        activity.viewModel.reportData(
            activity.baseContext,
            "im_msg",
            "click",
            "gift",
            JSONObject().apply {
                // When the session is null, the string template writes the text "null" instead of
                // leaving the key out.
                put("up_uid", "${activity.sessionMsgBean.mgImSession?.sessionId}")
            }
        )
    }
}
