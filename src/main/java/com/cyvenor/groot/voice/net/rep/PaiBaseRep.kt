/*
 * Wraps room-related network calls as private suspend helpers. Each helper takes a PaiBaseRep,
 * gets an API service from it through apiServiceFrom() and returns the raw ApiResponse. Request
 * bodies are built as string-keyed maps. Calls tied to the voice channel also attach the RTC uid
 * read from AgoraRtcEngineController. stopPartyRoomBlock is the only helper that goes further: it
 * runs the end-room call through the rep's executeRequest and emits the outcome as a Resource into
 * a LiveData scope.
 */
package com.cyvenor.groot.voice.net.rep

import androidx.lifecycle.LiveDataScope
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.bean.SendGiftReq
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

open class PaiBaseRep {

    private suspend fun roomQuickTipsRsp(rep: PaiBaseRep): ApiResponse<List<String>> {
        return rep.apiServiceFrom().listQuickTips()
    }

    private suspend fun searchPlayerRsp(rep: PaiBaseRep, playerId: String): ApiResponse<ImFriendBean> {
        return rep.apiServiceFrom().getPlayerBriefInfo(playerId)
    }

    private suspend fun sendGiftRsp(rep: PaiBaseRep, req: SendGiftReq): ApiResponse<Any> {
        // The gift request is flattened with toMap() so it is sent as a map body like the other
        // calls.
        return rep.apiServiceFrom().sendGift(req.toMap())
    }

    private suspend fun startPartyRoomRsp(
        rep: PaiBaseRep,
        roomId: String,
        rtcRoomId: String
    ): ApiResponse<PartyRoomMsg> {
        // The RTC uid is read when this map is built, so the server gets whatever uid the engine
        // controller holds at that moment.
        val params = mapOf(
            "roomId" to roomId,
            "rtcRoomId" to rtcRoomId,
            "rtcUid" to AgoraRtcEngineController.getRtcUid()
        )
        return rep.apiServiceFrom().startRoom(params)
    }

    private suspend fun stopPartyRoomRsp(
        rep: PaiBaseRep,
        roomId: String
    ): ApiResponse<Any> {
        val params = mapOf(
            "roomId" to roomId
        )
        return rep.apiServiceFrom().endRoom(params)
    }

    private suspend fun stopPartyRoomBlock(
        scope: LiveDataScope<Resource<Any>>,
        rep: PaiBaseRep,
        roomId: String
    ) {
        val rsp = rep.executeRequest { stopPartyRoomRsp(rep, roomId) }
        if (rsp.isSuccess()) {
            scope.emit(Resource.success(rsp.data))
        } else {
            // A failure that carries no code is emitted as error -1 with null data.
            scope.emit(Resource.error(rsp.code ?: -1, null))
        }
    }

    private suspend fun unLockMicRsp(
        rep: PaiBaseRep,
        mic: RoomMic,
        roomId: String,
        rtcRoomId: String
    ): ApiResponse<Any> {
        val params = mapOf(
            "micIndex" to mic.micIndex,
            "roomId" to roomId,
            "rtcUid" to AgoraRtcEngineController.getRtcUid(),
            "rtcRoomId" to rtcRoomId
        )
        return rep.apiServiceFrom().unlockMic(params)
    }

    private suspend fun updateAnnouncementRsp(
        rep: PaiBaseRep,
        roomId: String,
        announcement: String
    ): ApiResponse<Any> {
        val params = mapOf(
            "roomId" to roomId,
            "announcement" to announcement
        )
        return rep.apiServiceFrom().updateAnnouncement(params)
    }

}
