/*
 * Broadcasts the current group session on the shared session-message flow, wrapped in a new bean,
 * and does nothing without a session.
 */
package com.cyvenor.groot.im.ui.g.vm

import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.im.GrootIMHelper

private suspend fun GroupChatViewModel.emitTeamSessionUpdate() {
    sessionWrapper.value?.mgImSession?.also { session ->
        GrootIMHelper.getSessionMsgFlow().emit(SessionMsgWrapperBean().apply {
            mgImSession = session
        })
    }
}
