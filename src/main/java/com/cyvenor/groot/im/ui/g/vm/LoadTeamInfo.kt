/*
 * Loads group info by id, publishes it, builds its chat session, then joins it if a member or
 * otherwise only fetches its messages.
 */
package com.cyvenor.groot.im.ui.g.vm

import com.cyvenor.groot.base.WorldMsgHelper
import com.cyvenor.im.sdk.base.dao.entity.MgImSession

private suspend fun GroupChatViewModel.loadTeamInfo(groupInfoId: Int) {
    // Nothing happens when no group info is found for this id.
    requireGroupChatInfoByGroupInfoId(groupInfoId)?.apply {
        //更新群聊标志
        if(WorldMsgHelper.getChatSessionId() == imGroupId) {
            hasJoin = true
            worldChat = true
        }
        this@loadTeamInfo.groupInfoStateFlow.value = this

        val session = MgImSession()
        session.sessionId = imGroupId
        session.icon = faceUrl
        session.name = groupName
        session.sessionType = if(WorldMsgHelper.getChatSessionId() == imGroupId) {
            2
        }else {
            3
        }

        _sessionWrapperStateFlow.value?.mgImSession = session

        if (hasJoin) {
            this@loadTeamInfo.joinSession(session)
        }else {
            this@loadTeamInfo.fetchSessionMessagesOf(rawSession = session)
        }
    }
}
