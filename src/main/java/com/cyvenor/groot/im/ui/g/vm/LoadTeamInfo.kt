/*
 * Loads group info by id, publishes it, builds its chat session, then joins it if a member or
 * otherwise only fetches its messages.
 */
package com.cyvenor.groot.im.ui.g.vm

import com.cyvenor.groot.base.WorldMsgHelper
import com.cyvenor.im.sdk.base.dao.entity.MgImSession

private suspend fun GroupChatViewModel.loadTeamInfo(groupInfoId: Int) {
    // Nothing happens when no group info is found for this id.
    getGroupChatInfo(groupInfoId)?.apply {
        //更新群聊标志
        if(WorldMsgHelper.chatSessionId == imGroupId) {
            hasJoin = true
            isWorldChat = true
        }
        this@loadTeamInfo._groupChatInfo.value = this

        val session = MgImSession()
        session.sessionId = imGroupId
        session.icon = faceUrl
        session.name = groupName
        session.sessionType = if(WorldMsgHelper.chatSessionId == imGroupId) {
            2
        }else {
            3
        }

        _sessionWrapper.value?.mgImSession = session

        if (hasJoin) {
            this@loadTeamInfo.loadSessionChatHistory(session)
        }else {
            this@loadTeamInfo.fetchSessionMessages(session = session)
        }
    }
}
