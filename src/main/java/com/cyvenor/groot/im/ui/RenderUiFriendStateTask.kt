/*
 * Fetches the user state for the current session id on another dispatcher, stores it as the
 * session bean's friendState, then has the activity refresh the friend-state display. Returns
 * early, changing nothing, if the session or its id is null.
 */
package com.cyvenor.groot.im.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RenderUiFriendStateTask(
    private val activity: IMSessionChatActivity,
) {

    suspend operator fun invoke() {

        val sessionMsgBean = activity.sessionMsgBean

        val mgImSession = sessionMsgBean.mgImSession ?: return
        val sessionId = mgImSession.sessionId ?: return


        val state = run {
            withContext(Dispatchers.IO) {
                val vm = activity.viewModel
                vm.getUserStateByPlayerId(sessionId)
            }
        }

        activity.sessionMsgBean.friendState = state
        activity.updateFriendState()
    }
}
