/*
 * Asks the SDK singleton to remove the given session from the recent-session list; nothing is
 * returned.
 */
package com.cyvenor.groot.im.vm

import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.manager.MgImSdk

class DeleteRecentSessionJob(private val session: MgImSession) {
    suspend fun run() {
        MgImSdk.getInstance().deleteRecentSession(session)
    }
}
