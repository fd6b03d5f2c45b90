/*
 * Requests acceptance of an invite: invoke builds a parameter map and returns whatever
 * rep.apiService.acceptMicInvite yields as an ApiResponse of PartyRoomMsg.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

/**
 * Description: 同意邀请
 */
internal class PaiBaseRepAcceptMicRsp(
        private val rep: PaiBaseRep,
        private val roomId: String,
        private val inviteSeqid: String,
        private val rtcRoomId: String,
) {

    suspend operator fun invoke(): ApiResponse<PartyRoomMsg> {
        // The RTC uid comes from AgoraRtcEngineController when invoke runs, not when the object is
        // constructed.
        val map = mapOf(
                "roomId" to roomId,
                "inviteSeqid" to inviteSeqid,
                "rtcUid" to AgoraRtcEngineController.getRtcUid(),
                "rtcRoomId" to rtcRoomId,
        )
        return rep.apiService.acceptMicInvite(map)
    }

}
