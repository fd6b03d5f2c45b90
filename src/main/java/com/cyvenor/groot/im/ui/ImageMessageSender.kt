/*
 * Builds an image message of type 4 with empty text, whose only content is an image object
 * pointing at the given path, and sends it through the activity.
 */
package com.cyvenor.groot.im.ui

import com.cyvenor.im.sdk.base.bean.MGIMImage
import com.cyvenor.im.sdk.base.bean.MsgType
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

/**
 * 图片消息发送器
 * 根据图片路径构造图片消息并发送
 */
class ImageMessageSender(private val activity: IMSessionChatActivity, private val imagePath: String) {

    suspend operator fun invoke() {
        val mgImImage = MGIMImage()
        mgImImage.path = imagePath
        val mgImMessage = MgImMessage.createNormalMessage("", MsgType.IMG, mgImImage)
        activity.sendMessage(mgImMessage, false)
    }
}
