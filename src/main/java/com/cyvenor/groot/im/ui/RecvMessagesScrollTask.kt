/*
 * Puts newly received messages at the head of the chat adapter, then scrolls to position 0 unless
 * the list is already scrolled past its first item.
 */
package com.cyvenor.groot.im.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.drake.brv.BindingAdapter
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

internal class RecvMessagesScrollTask(
    private val messages: List<MgImMessage>,
    private val adapter: BindingAdapter,
    private val activity: IMSessionChatActivity,
) {

    operator fun invoke() {
        with(IMSessionChatActivity) {
            playGiftEffect(messages)
            adapter.addModels(messages, index = 0)
            run m@{
                val recyclerView = adapter.rv
                val llm = recyclerView?.layoutManager as LinearLayoutManager
                val firstVisiblePos = llm.findFirstVisibleItemPosition()
                activity.logTag
                firstVisiblePos.toString()

                // A first visible position of 0, or -1 when nothing is visible, still scrolls to
                // the top.
                if (firstVisiblePos > 0) {
                    return@m
                }
                val adapterRef = adapter
                val bra = adapterRef.rv
                bra?.scrollToPosition(0)
            }
        }
    }
}
