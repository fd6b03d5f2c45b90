/*
 * Turns each friend record emitted by a flow into a fresh session wrapper and swaps it in when it
 * names a different session than the one that is open. The wrapper holds a normal session of type
 * 1 built from the friend's id, nickname and avatar, plus a friend state looked up by that id. A
 * switch replaces the activity's session, empties its message list and re-renders the screen.
 */
package com.cyvenor.groot.im.ui

import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.base.bean.SessionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * 会话变化收集器
 * 好友数据对应的会话与当前会话不同时 → 切换到新会话并重新渲染
 */
class SessionChangeCollector(
    private val scope: CoroutineScope,
    private val activity: IMSessionChatActivity
) : FlowCollector<ImFriendBean> {

    override suspend fun emit(value: ImFriendBean) {
        onFriendChanged(value)
    }

    private fun onFriendChanged(friend: ImFriendBean) {
        activity.logTag
        friend.playerId
        val sessionMsgWrapperBean = SessionMsgWrapperBean()
        sessionMsgWrapperBean.mgImSession = MgImSession.createNormalSession(
            friend.playerId, SessionType.P2P, friend.nickName, friend.avatar
        )
        sessionMsgWrapperBean.friendState = GrootIMHelper.getFriendState(friend.playerId)

        // Nothing changes if either session is missing, which includes the case where no session
        // is open yet.
        if (sessionMsgWrapperBean.mgImSession == null || activity.sessionMsgBean.mgImSession == null) return
        if (sessionMsgWrapperBean.mgImSession?.sessionId != activity.sessionMsgBean.mgImSession?.sessionId) {
            activity.logTag
            activity.sessionMsgBean = sessionMsgWrapperBean
            // Messages are cleared before rendering so the new session doesn't show the previous
            // one's history.
            activity.messages.clear()
            activity.renderUI()
        }
    }
}
