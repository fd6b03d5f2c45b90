/*
 * Removes one session row from the list and emits a '2' update carrying the removed index and a
 * count of 1.
 */
package com.cyvenor.groot.im.vm

import com.cyvenor.groot.base.bean.SessionMsgWrapperBean

class RemoveRecentSessionAction(
    private val list: MutableList<SessionMsgWrapperBean>,
    private val index: Int,
    private val model: MessageListViewModel,
) {
    suspend operator fun invoke() {
        // An out-of-range index throws here, before any update is emitted.
        list.removeAt(index)
        model.logTag
        model.updateFlow
            .emit('2' to intArrayOf(index, 1))
    }
}
