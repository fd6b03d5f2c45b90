/*
 * Collects chat UI events from a flow and turns each one into either a toast or a page close
 * through the navigation controller.
 */
package com.cyvenor.groot.im.ui.g

import androidx.navigation.NavHostController
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.im.ui.g.navigation.popBackOrFinish
import com.cyvenor.groot.im.ui.g.vm.ChatUiEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 处理 UI 事件：显示消息或关闭页面。
 */
private class ChatUiEventCollector(
    private val navController: NavHostController,
) : FlowCollector<ChatUiEvent> {
    override suspend fun emit(value: ChatUiEvent) {
        // Any event other than a message or a close request falls through and is ignored.
        when (value) {
            is ChatUiEvent.ShowMessage -> showToast(value.message)
            ChatUiEvent.ClosePageEvent -> navController.popBackOrFinish()
            else -> Unit
        }
    }
}
