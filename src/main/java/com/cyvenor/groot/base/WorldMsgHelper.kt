/*
 * Collects group chat messages for one session into an in-memory list, newest first, and
 * republishes each message on a shared flow. Live messages arrive through onEvent and
 * onRecvMessages, which keep only session type 2 with a sessionId equal to chatSessionId. Server
 * history arrives after loadSessionHistory registers serverMsgListener. Both paths end in
 * addMessage, which trims the list and emits on a new app-scope coroutine. Callers must set
 * chatSessionId and currentSession first, because the filters compare against them.
 */
package com.cyvenor.groot.base

import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.base.bean.GroupInfo
import com.cyvenor.im.sdk.base.bean.MGIMHistoryMessageSearchOption
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.MgImFetchServerMessageListener
import com.cyvenor.im.sdk.interfaces.MgImObserveMsgStatus
import com.cyvenor.im.sdk.interfaces.MgImRecvMessagesListener
import com.cyvenor.im.sdk.manager.MgImSdk
import android.util.Log
import java.util.LinkedList
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * <p>
 * 当前群聊会话下的消息接收处理实现类
 * </p>
 */
object WorldMsgHelper : MgImRecvMessagesListener, MgImObserveMsgStatus {

    /**
     * History fetches ask for page 1 with a limit of 20 messages.
     */
    private val historyOption = MGIMHistoryMessageSearchOption().apply {
        setLimit(20)
        setPage(1)
    }
    private val recentMessages = LinkedList<MgImMessage>()
    /**
     * This is the same list object typed as List, not a copy, so readers see messages newest first
     * and see later changes.
     */
    val messageHistory: List<MgImMessage> = recentMessages
    var chatSessionId: String = ""
    /**
     * A replay of 1 gives a new collector the latest message at once. DROP_OLDEST means emit never
     * suspends.
     */
    private val mutableMessageFlow = MutableSharedFlow<MgImMessage>(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val messageFlow: SharedFlow<MgImMessage> = mutableMessageFlow.asSharedFlow()
    var muted = false
    var currentSession: MgImSession? = null
    var currentGroup: GroupInfo? = null
    private const val tag = "grootIM"
    private val serverMsgListener = object :
        MgImFetchServerMessageListener {
        override fun fetchChatroomServerMessagesCompletionWithMessages(
            messages: List<MgImMessage>?, session: MgImSession?,
            error: MgImError?,
        ) {
            val validMsg = messages?.filterNotNull() ?: emptyList()
            if (validMsg.isNotEmpty()) {
                // Results for any session other than currentSession are dropped. Two null ids also
                // count as a match.
                if (session?.sessionId == currentSession?.sessionId) {
                    validMsg.forEach { dispatchMessage(WorldMsgHelper, it) }
                    val last = validMsg.last()
                    createAppScope(GrootBaseModule.appContext).launch {
                        // After three seconds the last history message is emitted again. It then
                        // becomes the replayed value unless a newer message is emitted later.
                        delay(3000)
                        mutableMessageFlow.emit(last)
                    }
                }
            }
            // The listener is removed on every chatroom result, including empty, failed or
            // other-session results, so each load handles one response.
            MgImSdk.getInstance().removeImFetchServerMessageCallBack()
        }

        override fun fetchServerSessionCompletion(
            session: MgImSession?,
            error: MgImError?,
        ) {
        }

        override fun fetchServerMessagesCompletion(error: MgImError?) {
        }

        override fun fetchTeamServerMessagesCompletionWithMessages(
            messages: List<MgImMessage>?,
            session: MgImSession?,
            error: MgImError?,
        ) {
        }

    }

    private fun dispatchMessage(handler: WorldMsgHelper, message: MgImMessage) {
        handler.addMessage(message)
    }

    fun addMessage(msg: MgImMessage) {
        // Keep at most 500 messages, newest first
        if (recentMessages.size >= 500) {
            // For example, at size 500 the tail is removed, leaving 499, and addFirst brings the
            // size back to 500.
            recentMessages.removeLast()
        }
        recentMessages.addFirst(msg)
        // Emission runs in a separate coroutine, so addMessage returns without waiting for
        // collectors.
        createAppScope(GrootBaseModule.appContext).launch {
            mutableMessageFlow.emit(msg)
        }
    }

    fun clearMessages() {
        // Only the list is emptied. The flow still replays its last message.
        recentMessages.clear()
    }

    fun loadSessionHistory(session: MgImSession) {
        // Any exception is logged and the listener is removed, so it does not stay registered
        // without a pending fetch.
        try {
            MgImSdk.getInstance().addImFetchServerMessageCallBack(serverMsgListener)
            MgImSdk.getInstance().fetchServerMessagesForSession(session, historyOption)
        } catch (e: Exception) {
            Log.e(tag, "loadSessionHistory failed", e)
            MgImSdk.getInstance().removeImFetchServerMessageCallBack()
        }
    }

    override fun onEvent(message: MgImMessage) {
        // Unlike onRecvMessages, this path does not skip messages sent by the current user.
        if (message.sessionType == 2) {
            if (message.sessionId == chatSessionId) {
                addMessage(message)
            }
        }
    }

    override fun onRecvMessages(messages: List<MgImMessage>?) {
        if (messages?.isNotEmpty() == true) {
            messages.forEach {
                if (it.sessionType == 2) {
                    // A message is skipped when its senderUid equals the current user's playerId.
                    if (it.sessionId == chatSessionId && it.senderUid != GrootBaseModule.userInfo?.playerId) {
                        addMessage(it)
                    }
                }
            }
        }
    }
}
