/*
 * Handles the result of a text send. A failure shows a toast. A success, posted to the main
 * thread, refreshes the message list, forwards the sent text to the game container, clears the
 * input and resets the sending flag.
 */
package com.cyvenor.groot.voice.ui

import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.voice.databinding.VoiceLiveRoomActivityLayoutBinding
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.interfaces.MgImSendMsgListener

/**
 * The text is captured when the send starts, so the game container receives exactly what was sent,
 * even after the input is cleared.
 */
class TextSendListener(private val activity: ChatroomLiveActivity, private val text: String?) : MgImSendMsgListener {

    override fun onError(error: MgImError?) {
        showToast("消息发送失败")
    }

    override fun onSuccess(message: MgImMessage?) {
       (activity.binding as VoiceLiveRoomActivityLayoutBinding).root.post {
           refreshAfterSendText(activity, text)
       }
    }

    companion object {
        fun refreshAfterSendText(activity:ChatroomLiveActivity, text: String?) {
            (activity.binding as VoiceLiveRoomActivityLayoutBinding).messageView.refreshSelectLast(true)
            (activity.binding as VoiceLiveRoomActivityLayoutBinding).gameContainer.sendCurrentTextMessage(text)
            (activity.binding as VoiceLiveRoomActivityLayoutBinding).chatBottomMenu.chat_input.clearInput()
            activity.isSending = false
        }
    }
}
