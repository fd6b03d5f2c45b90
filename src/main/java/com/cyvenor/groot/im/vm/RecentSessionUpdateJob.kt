/*
 * For a group session, refreshes group info through the view model; for every session type it then
 * emits a changed range on the view model's update flow.
 */
package com.cyvenor.groot.im.vm

import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.base.bean.SessionType
import kotlin.jvm.internal.Ref

/**
 * startIndex and endIndex are Ref.IntRef holders read only when run emits, so values the caller
 * sets after construction are the ones used.
 */
class RecentSessionUpdateJob(
    private val session: MgImSession,
    private val model: MessageListViewModel,
    private val bean: SessionMsgWrapperBean,
    private val startIndex: Ref.IntRef,
    private val endIndex: Ref.IntRef
) {
    suspend fun run() {
        // 3: group session
        if (session.sessionType == SessionType.Team) {
            model.apply {
                val logTag = this.logTag
                val name = session.getName()
                // Group sessions require bean.mgImSession to be non-null, because the !! throws
                // NullPointerException otherwise.
                model.getGroupInfo(groupId = null, session = bean.mgImSession!!)
                val logTag2 = this.logTag
                val name2 = session.getName()
            }
        }
        // range of changed items: start position and item count
        model.getUpdateFlow().emit(Pair('1', intArrayOf(startIndex.element, endIndex.element - startIndex.element + 1)))
    }
}
