/*
 * Appends each emitted batch of messages to the paged list, scrolls to the top and refreshes after
 * the first batch, and keeps the batch's last message in the view model.
 */
package com.cyvenor.groot.im.ui

import com.drake.brv.BindingAdapter
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * 分页数据追加收集器
 * 每次收到消息数据 → 追加到列表
 */
class MessageAppendCollector(private val activity: IMSessionChatActivity) : FlowCollector<List<MgImMessage>> {

    override suspend fun emit(value: List<MgImMessage>) {
        appendMessages(value)
    }

    private fun appendMessages(messages: List<MgImMessage>) {
        // An empty batch changes nothing, not even currentMessages.
        if (messages.isNotEmpty()) {
            IMSessionChatActivity.playGiftEffect(messages)
            activity.page.addData(messages) { isPageFull(messages, this) }
            // currentMessages is null only until the first non-empty batch is stored below, so
            // this branch runs once for the first page.
            if (activity.viewModel.currentMessage == null) {
                activity.sessionRecyclerView.scrollToPosition(0)
                activity.judgeAndRefreshList()
            }
            activity.viewModel.currentMessage = messages.last()
        }
    }

    companion object {
        /**
         * A batch of 10 or more counts as full: 10 gives true, 9 gives false.
         */
        fun isPageFull(data: List<*>, adapter: BindingAdapter): Boolean = data.size >= 10
    }
}
