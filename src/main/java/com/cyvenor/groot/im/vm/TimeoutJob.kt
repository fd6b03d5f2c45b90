/*
 * Guards a suspended session load: after eight seconds it resumes the continuation with null if
 * nothing has resumed it yet, then uploads a failure event.
 */
package com.cyvenor.groot.im.vm

import android.util.Log
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import org.json.JSONObject
import kotlin.coroutines.resume

private class TimeoutJob(
    private val continuation: CancellableContinuation<List<MgImSession>?>,
    private val model: MessageListViewModel,
) {
    suspend fun run() {
        delay(8000)
        // The isActive check keeps a continuation that the callback already resumed from being
        // resumed a second time.
        if (continuation.isActive) {
            Log.e(model.logTag, "loadRecentSessionsWithOptions 超时")
            continuation.resume(null)
        }
        model.grootBaseRepo.uploadEvent(
            mapOf(
                "tag" to "imModule",
                "isOk" to "0",
                "message" to JSONObject().apply {
                    put("cmd", "loadSessionList")
                    put("userId", GrootIMHelper.getCurrentUserInfo()?.playerId)
                    // This is read after the resume attempt, so it reflects the state following
                    // that step.
                    put("corIsActive", continuation.isActive)
                    put("msg", "load failed, timeout or callback not called.")
                }.toString(),
            )
        )
    }
}
