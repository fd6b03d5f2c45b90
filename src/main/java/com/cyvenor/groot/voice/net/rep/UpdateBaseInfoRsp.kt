/*
 * Builds the request body for a party-room base-info update and sends it through
 * apiService.updateBaseInfo, returning the server response unchanged.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.UpdateBaseRsp

internal suspend fun PaiBaseRep.updateBaseInfoRsp(
    roomId: String,
    updateType: Int,
    roomName: String ?= null,
    ceAnnouncement: String ?= null,
    coverId: String ?= null,
    backgroundId: String ?= null,
    roomMode: Int ?= null,
    visibilityStatus: Int ?= null,
    micMode: Int ?= null
): ApiResponse<UpdateBaseRsp> {
    // Every key is always present; arguments the caller leaves out go in as null, and the
    // converter decides how they appear in the body. ceAnnouncement is sent under the key
    // "announcement".
    val data :Map<String, Any?> = mapOf(
        "roomId" to roomId, //房间id
        "updateType" to updateType, //更新类别
        "roomName" to roomName, //房间名称
        "announcement" to ceAnnouncement, //公告内容
        "coverId" to coverId, //头像id
        "backgroundId" to backgroundId, //背景id
        "roomMode" to roomMode, //房间模式
        "visibilityStatus" to visibilityStatus, //可见状态
        "micMode" to micMode, //麦位模式
    )
    return apiService.updateBaseInfo(data)
}
