/*
 * Adapts the SDK's recent-session listener to a plain Kotlin function, forwarding the received
 * list unchanged, including null.
 */
package com.cyvenor.groot.im.vm

import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.MgImLoadRecentSessionListener

private class RecentSessionListAdapter(
    private val function: (List<MgImSession>?) -> Unit,
) : MgImLoadRecentSessionListener {
    override fun getRecentSessionList(sessions: MutableList<MgImSession>?) {
        function.invoke(sessions)
    }
}
