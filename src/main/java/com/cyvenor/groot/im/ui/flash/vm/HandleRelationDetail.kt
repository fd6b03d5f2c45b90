/*
 * Reacts to a relation lookup result; a failed or null result does nothing, and only flashState 2
 * acts.
 */
package com.cyvenor.groot.im.ui.flash.vm

import com.cyvenor.groot.base.bean.RelationDetail
import com.cyvenor.groot.im.ui.g.vm.ChatUiEvent
import com.cyvenor.im.sdk.manager.MgImSdk

/**
 * 查询关系的结果
 */
suspend fun handleRelationDetail(it: Result<RelationDetail?>, model: FlashChatViewModel) {
    it.getOrNull()?.apply {
        // 状态为2时删除会话并关闭页面
        if (flashState == 2) {
            model.sessionState.value?.mgImSession?.let { session ->
                MgImSdk.getInstance().deleteRecentSession(session)
            }
            // Runs after the deletion attempt, so the page closes even when no session is loaded;
            // send may suspend until the channel accepts the event.
            model._eventChannel.send(ChatUiEvent.ClosePageEvent)
        }
    }
}
