/*
 * Looks up online status for the users behind a batch of sessions and stores the result in
 * GrootIMHelper's friend-state map. Any exception other than cancellation is logged under the
 * model's tag instead of propagating.
 */
package com.cyvenor.groot.im.vm

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.im.GrootIMHelper

private class OnlineChatUserLoader(
    private val sessions: MutableList<SessionMsgWrapperBean>,
    private val model: MessageListViewModel,
) {
    suspend fun run() {
        try {
            if (sessions.size <= 0) return
            val userIdList = mutableListOf<String>()
            // Collects non-empty session ids in list order and skips null ones; the request then
            // takes at most the first 20, so 25 ids sends indices 0 to 19 while 3 ids sends all 3.
            sessions.forEach { sessionWrapBean ->
                sessionWrapBean.mgImSession?.sessionId?.let { sessionId ->
                    if (sessionId.isNotEmpty()) {
                        userIdList.add(sessionId)
                    }
                }
            }
            // 最多查询前 20 个会话
            val apiResponse = model.imApiRepo.fetchOnlineStatus(
                userIdList.subList(0, if (userIdList.size <= 20) userIdList.size else 20)
            )
            if (apiResponse.isSuccess() && apiResponse.data != null) {
                GrootIMHelper.notifyFriendStateChange(apiResponse.data!!)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e(model.logTag, "loadOnlineChatUserAsync error: ${e.message}")
        }
    }
}
