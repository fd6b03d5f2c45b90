/*
 * Waits 200 ms in the coroutine, then smooth-scrolls the session list to position 0.
 */
package com.cyvenor.groot.im.ui

import kotlinx.coroutines.delay

/**
 * 消息发送后滚动到最新
 */
private suspend fun IMSessionChatActivity.scrollToLatestAfterSend() {
    delay(200)
    sessionRecyclerView.smoothScrollToPosition(0)
}
