/*
 * The group settings page's actions outside composition: quitting the group behind the loading
 * dialog, and showing the view model's one-off events.
 */
package com.cyvenor.groot.im.ui.g

import android.app.Activity
import android.content.Context
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.im.ui.g.vm.GroupSettingViewModel
import com.cyvenor.groot.im.ui.g.vm.UiEvent

/**
 * Closes the confirm dialog and shows the loading one while the quit runs. Leaving closes the chat
 * screen; a failure shows its message.
 */
suspend fun quitGroupChat(
    model: GroupSettingViewModel,
    context: Context,
    showExitDialog: (Boolean) -> Unit,
    showQuitLoading: (Boolean) -> Unit,
) {
    showExitDialog(false)
    showQuitLoading(true)
    val result = model.quitGroup()
    showQuitLoading(false)
    result.onSuccess { (context as? Activity)?.finish() }
        .onFailure { showToast(it.message) }
}

fun handleEvent(event: UiEvent) {
    when (event) {
        is UiEvent.ShowToast -> showToast(event.message)
    }
}
