/*
 * Deletes a session by first removing its pinned-to-top mark, if it has one, and then deleting it
 * from recent sessions on the main dispatcher.
 */
package com.cyvenor.groot.im.vm

import com.cyvenor.im.sdk.base.dao.entity.MgImMarkInfo
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.manager.MgImSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteSessionJob(private val session: MgImSession) {
    suspend fun run() {
        if (session.isTop()) {
            val markInfo = MgImMarkInfo()
            markInfo.apply {
                sessionId = session.sessionId
                sessionType = session.sessionType
            }
            // The mark info carries only the session id and type, and the outcome goes to a no-op
            // listener, so deletion goes ahead whatever that outcome is.
            MgImSdk.getInstance().removeStickTopToSession(markInfo, NoopMarkUserListener())
        }
        withContext(Dispatchers.Main) {
            DeleteRecentSessionJob(session).run()
        }
    }
}
