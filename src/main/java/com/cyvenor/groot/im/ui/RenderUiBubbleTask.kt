/*
 * Copies the bubble from the friend info fetched for the current user id onto the global current
 * user info; nothing changes if either lookup yields null.
 */
package com.cyvenor.groot.im.ui

import com.cyvenor.groot.im.GrootIMHelper

internal class RenderUiBubbleTask(
    private val activity: IMSessionChatActivity,
) {

    suspend operator fun invoke() {
        val vm = activity.viewModel
        val cur = activity.curUserId
        vm.getFriendInfo(cur)?.let { friend ->
            GrootIMHelper.getCurrentUserInfo()?.run {
                bubble = friend.bubble
            }
        }
    }
}
