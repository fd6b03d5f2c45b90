/*
 * Loads up to count messages of a session from the IM SDK, starting from the view model's lastMsg,
 * in reverse order, and returns them from a suspend function.
 */
package com.cyvenor.groot.im.ui.flash.vm

import com.cyvenor.im.sdk.base.bean.MgImLoadMsgSessionsOptions
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.manager.MgImSdk
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 加载会话历史记录结果
 * @param session 当前会话
 * @param count 记录条数
 */
suspend fun loadSessionChatHistoryResult(
    session: MgImSession,
    model: FlashChatViewModel,
    count: Int,
): List<MgImMessage> = suspendCancellableCoroutine { continuation ->
    val options = MgImLoadMsgSessionsOptions()
    options.setReverseOrder(true)
    // The SDK call returns its list directly, so the coroutine resumes at once on the caller's
    // thread.
    continuation.resume(
        MgImSdk.getInstance()
            .messagesInSession(options, session, model.lastMsg, count)
    )
}
