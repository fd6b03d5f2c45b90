/*
 * Receives the outcome of joining an RTC channel and records it in the view model's Agora-joined
 * state. Each write is posted through ThreadManager rather than set inside the callback. A success
 * also asks the BGM manager, if one exists, to fetch the current room's music list. An error is
 * logged with its code and message and resets the state to false.
 */
package com.cyvenor.groot.voice.vm

import android.util.Log
import com.cyvenor.groot.arch.thread.ThreadManager
import com.cyvenor.groot.voice.net.callback.VRValueCallBack
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

internal class AgoraJoinCallback(
    private val channelId: String,
    private val model: VoiceRoomLivingViewModel
) : VRValueCallBack<Boolean> {
    override fun onSuccess(value: Boolean) {
        handleJoinResult(value)
    }

    override fun onError(error: Int, errorMsg: String) {
        Log.e("VoiceRoomLivingVM", "rtc  joinChannel onError channelId:$channelId,error:$error $errorMsg")
        ThreadManager.getInstance().post {
            resetJoinState(model)
        }
    }

    /**
     * The boolean is only carried here and never inspected, so any success callback ends with the
     * state set to true.
     */
    private fun handleJoinResult(value: Boolean) {
        Log.d("VoiceRoomLivingVM", "rtc  joinChannel onSuccess channelId:$channelId")
        val bgmManager = AgoraRtcEngineController.bgmManager()
        if (bgmManager != null) {
            bgmManager.fetchMusicList(model.currentRoomId) { list ->
                ignoreBgmList(list)
            }
        }
        ThreadManager.getInstance().post {
            markJoined(model)
        }
    }

    private fun ignoreBgmList(list: List<*>) {
        // no-op
    }

    private fun resetJoinState(model: VoiceRoomLivingViewModel) {
        model.agoraJoinedState.value = false
    }

    private fun markJoined(model: VoiceRoomLivingViewModel) {
        model.agoraJoinedState.value = true
    }
}
