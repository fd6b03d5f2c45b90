/*
 * Looks up a session's last message by its session id and lastMsgId. When the session is
 * one-to-one and that message came from another player, its extension is forwarded as a
 * game-invite event tagged "onIMMessage".
 */
package com.cyvenor.groot.im.vm

import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.manager.MgImSdk
import com.cyvenor.im.sdk.base.bean.SessionType

class HandleNewMessageJob(private val session: MgImSession, private val model: MessageListViewModel) {
    suspend fun run() {
        val query = MgImMessage()
        query.apply {
            sessionId = session.sessionId
            msgId = session.lastMsgId
        }
        val message = MgImSdk.getInstance().queryOneChatMessage(query)
        // 1: single chat session
        if (message.senderUid != model.getMyPlayerId() && session.sessionType == SessionType.P2P) {
            // runCatching swallows any exception thrown while sending the event, so a failure
            // there never propagates out of run.
            runCatching {
                GrootIMHelper.sendGameInviteEventToChannel(
                    message.extension,
                    "onIMMessage"
                )
            }
        }
    }
}
