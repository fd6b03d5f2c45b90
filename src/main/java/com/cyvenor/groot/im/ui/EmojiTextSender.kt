/*
 * Clears the emoji panel's input, then wraps the text in a normal message of type 1 with no
 * attachment and hands it to the activity to send.
 */
package com.cyvenor.groot.im.ui

import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.bean.MsgType

/**
 * 表情文本发送器
 * 清空表情面板输入后发送文本消息
 */
class EmojiTextSender(private val activity: IMSessionChatActivity, private val text: String) {

    suspend operator fun invoke() {
        activity.chatInputEmojiContainerPanel.clearInput()
        val mgImMessage = MgImMessage.createNormalMessage(text, MsgType.TEXT, null)
        activity.sendMessage(mgImMessage!!)
    }
}
