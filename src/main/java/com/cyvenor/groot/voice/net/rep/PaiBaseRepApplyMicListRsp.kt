/*
 * Fetches a room's mic application list from rep.apiService.listMicApplies using the room id, the
 * current RTC uid and extra.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.AppMicBean
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

/**
 * Description: 申请麦列表
 */
internal class PaiBaseRepApplyMicListRsp(
        private val rep: PaiBaseRep,
        private val roomId: String,
        private val extra: String,
) {

    suspend operator fun invoke(): ApiResponse<AppMicBean> {
        // Unlike the map-based requests, this one turns the uid into a String before sending it.
        val rtcUid = AgoraRtcEngineController.getRtcUid().toString()
        return rep.apiService.listMicApplies(roomId, rtcUid, extra)
    }

}
