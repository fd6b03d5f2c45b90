/*
 * Reacts to the result of an unfollow request. On success it rewrites the view model's room info
 * with the following flag cleared, then shows a toast.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import kotlinx.coroutines.flow.FlowCollector

internal class FollowCancelCollector(
    private val model: VoiceRoomLivingViewModel
) : FlowCollector<Resource<Boolean>> {
    override suspend fun emit(value: Resource<Boolean>) {
        onCancelFollowResult(value)
    }

    private fun onCancelFollowResult(resource: Resource<Boolean>) {
        // Results that fail this check fall through silently, leaving room info unchanged and
        // showing no toast.
        if (resource.isSuccess()) {
            model.updateRoomInfo {
                updateFollowState(this)
            }
            showToast("取消关注成功")
        }
    }

    private fun updateFollowState(msg: PartyRoomMsg): PartyRoomMsg {
        // copy keeps every other field and only sets isFollow to 0.
        return msg.copy(isFollow = 0)
    }
}
