/*
 * Pushes server-returned group info into the IM SDK as a team record plus the renamed session,
 * keeping both in step.
 */
package com.cyvenor.groot.im.ui.g.vm

import com.cyvenor.groot.arch.base.GsonHelper
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.bean.GroupInfo
import com.cyvenor.im.sdk.base.dao.entity.MGIMTeamList
import com.cyvenor.im.sdk.manager.MgImSdk

private fun GroupChatViewModel.updateGroupChatInfo(resp: ApiResponse<GroupInfo>) {
    val session = sessionWrapper.value?.mgImSession

    // Throws if the response carries no data.
    val groupInfo = resp.data!!

    val originalTeam = MGIMTeamList()
    originalTeam.groupId = session?.sessionId
    originalTeam.groupName = groupInfo.groupName
    originalTeam.groupAvatar = groupInfo.faceUrl
    // The full group info, serialized through GsonHelper, goes into localExt.
    originalTeam.localExt = GsonHelper.toJson2(groupInfo)

    session?.name = groupInfo.groupName
    session?.icon = groupInfo.faceUrl

    MgImSdk.getInstance().updateTeamInfos(originalTeam, session)
}
