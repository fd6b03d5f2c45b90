/*
 * Suspends while the group chat model joins the chat, resuming once that call returns.
 */
package com.cyvenor.groot.im.ui.g

import com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel

private suspend fun joinGroupChatEffect(model: GroupChatViewModel) {
    model.joinGroupChat()
}
