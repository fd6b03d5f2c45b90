/*
 * Turns chat UI events into side effects: a ShowMessage event shows its message as a toast,
 * ClosePageEvent pops the back stack or finishes, and any other event is ignored.
 */
package com.cyvenor.groot.im.ui.flash.screen

import androidx.navigation.NavHostController
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.im.ui.g.navigation.popBackOrFinish
import com.cyvenor.groot.im.ui.g.vm.ChatUiEvent
import kotlinx.coroutines.flow.FlowCollector

internal class FlashChatContentEventCollector(
    private val navController: NavHostController
) : FlowCollector<ChatUiEvent> {

    override suspend fun emit(value: ChatUiEvent) {
        when (value) {
            is ChatUiEvent.ShowMessage -> showToast(value.message)
            ChatUiEvent.ClosePageEvent -> navController.popBackOrFinish()
            else -> Unit
        }
    }
}
