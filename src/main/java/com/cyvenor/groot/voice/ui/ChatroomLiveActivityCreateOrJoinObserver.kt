/*
 * Handles a parsed PartyRoomMsg for ChatroomLiveActivity: a message that asks for creation sets up
 * the new room, any other message joins the room, and an error shows a toast and clears the
 * loading state.
 */
package com.cyvenor.groot.voice.ui

import androidx.lifecycle.lifecycleScope
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.net.OnResourceParseCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChatroomLiveActivityCreateOrJoinObserver(val activity: ChatroomLiveActivity)
    : OnResourceParseCallback<PartyRoomMsg>() {
    override fun onSuccess(data: PartyRoomMsg?) {
        if (data?.shouldCreateRoom() == true) {
            //创建派对房
            activity.viewModel.onRoomCreated(activity.roomId)
            //重置滚动消息
            activity.binding.messageView.refreshSelectLast()

            // The refresh runs 500 ms later on the activity's lifecycle scope, so it is cancelled
            // if the activity is destroyed first.
            activity.lifecycleScope.launch {
                delay(500)
                activity.roomObservableDelegate.refresh()
            }
        } else {
            //加入派对房
            activity.viewModel.onRoomJoined(
                activity.roomId,
                activity.roomType
            )
        }
    }

    override fun onError(code: Int, msg: String) {
        showToast(msg)
        activity.hideLoading()
    }
}
