/*
 * Bridges a session-list callback into a suspended coroutine by resuming its continuation with the
 * delivered list, which may be null.
 */
package com.cyvenor.groot.im.vm

import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class SessionCallback(
    private val continuation: CancellableContinuation<List<MgImSession>?>
) : Function1<List<MgImSession>?, Unit> {
    override fun invoke(sessions: List<MgImSession>?) {
        continuation.resume(sessions)
    }

}
