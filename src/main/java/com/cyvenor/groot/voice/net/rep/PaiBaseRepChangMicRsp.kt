/*
 * Changes mic seat by sending both seat indexes with the room and RTC ids to
 * rep.apiService.changeMic.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

/**
 * Description: 换麦位
 */
internal class PaiBaseRepChangMicRsp(
        private val rep: PaiBaseRep,
        private val oldMic: RoomMic,
        private val newMic: RoomMic,
        private val roomId: String,
        private val rtcRoomId: String,
) {

    suspend operator fun invoke(): ApiResponse<PartyRoomMsg> {
        // Each seat is reduced to its micIndex, so moving from seat 2 to seat 5 sends oldMicIndex
        // 2 and newMicIndex 5; nothing here checks that the two differ.
        val map = mapOf(
                "oldMicIndex" to oldMic.micIndex,
                "newMicIndex" to newMic.micIndex,
                "roomId" to roomId,
                "rtcUid" to AgoraRtcEngineController.getRtcUid(),
                "rtcRoomId" to rtcRoomId,
        )
        return rep.apiService.changeMic(map)
    }

}
