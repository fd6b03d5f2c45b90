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

        val sessionMsgBean = with(IMSessionChatActivity) {
            activity.getSessionMsgBean()
        }

        val mgImSession = sessionMsgBean.mgImSession ?: return
        val sessionId = mgImSession.sessionId ?: return


        val state = run {
            withContext(Dispatchers.b()) {
                val vm = with(IMSessionChatActivity) { activity.getViewModelOf() }
                vm.getUserStateByPlayerId(sessionId)
            }
        }

        with(IMSessionChatActivity) { activity.getSessionMsgBean() }.friendState = state
        with(IMSessionChatActivity) {
            activity.callUpdateFriendState()
        }
    }
}
