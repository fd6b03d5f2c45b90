/*
 * Loads one page of a session's messages, newest first, starting after the view model's last
 * loaded message and capped at limit, and hands the list back through a suspending call.
 */
package com.cyvenor.groot.im.ui.g.vm

import com.cyvenor.im.sdk.base.bean.MgImLoadMsgSessionsOptions
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.manager.MgImSdk
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * @Description 倒序加载会话内的历史消息
 */
private class LoadSessionChatHistory(
    private val session: MgImSession,
    private val viewModel: GroupChatViewModel,
    private val limit: Int
) {
    suspend fun invoke(): List<MgImMessage>? =
        suspendCancellableCoroutine { cont ->
            val options = MgImLoadMsgSessionsOptions()
            options.setReverseOrder(true)
            val list = MgImSdk.getInstance().messagesInSession(
                options, session, viewModel.lastLoadedMsg, limit
            )
            // The SDK call returns directly, so the coroutine resumes at once with its result,
            // which may be null.
            cont.resume(list)
        }
}
