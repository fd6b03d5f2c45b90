/*
 * Handles the result of sending an emoji message: a failure shows a toast, and a success refreshes
 * the message list and clears the activity's sending flag.
 */
package com.cyvenor.groot.voice.ui

import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.voice.databinding.VoiceLiveRoomActivityLayoutBinding
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.interfaces.MgImSendMsgListener

class EmojiSendListener(private val activity: ChatroomLiveActivity) : MgImSendMsgListener {
    override fun onError(error: MgImError?) {
        showToast("消息发送失败")
    }

    /**
     * Posting to the root view's queue makes the list update and flag reset run on the main
     * thread.
     */
    override fun onSuccess(message: MgImMessage?) {
        (activity.binding as VoiceLiveRoomActivityLayoutBinding).root.post {
            refreshMsgListAfterSend(activity)
        }
    }

    companion object {
        fun refreshMsgListAfterSend(activity:ChatroomLiveActivity) {
            (activity.binding as VoiceLiveRoomActivityLayoutBinding).messageView.refreshSelectLast(true)
            activity.isSending = false
        }
    }
}
