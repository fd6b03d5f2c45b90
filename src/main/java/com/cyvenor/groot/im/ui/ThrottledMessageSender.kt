/*
 * Sends one prepared message through the activity unless the last accepted send was under 3000 ms
 * ago, in which case only a toast is shown.
 */
package com.cyvenor.groot.im.ui

import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

/**
 * 节流式消息发送器
 * - 3秒频率限制，防止发送过于频繁
 */
class ThrottledMessageSender(private val activity: IMSessionChatActivity, private val message: MgImMessage?) {

    suspend operator fun invoke() {
        val now = System.currentTimeMillis()
        if (now - activity.lastSendTime < 3000) {
            activity.showToast("发送过于频繁了，请稍后再试")
        } else {
            // The time is recorded only on accepted sends, so refused taps don't extend the wait:
            // last send at 10000, a tap at 12500 is refused, one at 13000 goes through.
            activity.lastSendTime = now
            activity.sendMessage(message!!, false)
        }
    }
}
