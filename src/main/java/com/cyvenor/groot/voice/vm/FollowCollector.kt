/*
 * Reacts to the result of a follow request. On success it sets the room info's following flag to 1
 * through the view model, shows a toast, and then runs the caller's onSuccess callback.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import kotlinx.coroutines.flow.FlowCollector

internal class FollowCollector(
    private val model: VoiceRoomLivingViewModel,
    private val onSuccess: () -> Unit
) : FlowCollector<Resource<Boolean>> {
    override suspend fun emit(value: Resource<Boolean>) {
        onFollowResult(value)
    }

    private fun onFollowResult(resource: Resource<Boolean>) {
        if (resource.isSuccess()) {
            model.updateRoomInfo {
                setFollowState(this)
            }
            showToast("关注成功")
            // Called last and only on success; a result that fails the check skips the update, the
            // toast and this callback.
            onSuccess()
        }
    }

    private fun setFollowState(msg: PartyRoomMsg): PartyRoomMsg {
        return msg.copy(isFollow = 1)
    }
}
