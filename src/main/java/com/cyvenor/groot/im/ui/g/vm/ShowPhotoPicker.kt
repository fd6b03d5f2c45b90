/*
 * Opens the photo picker on the given activity and, once a path comes back, wraps that path in an
 * image message and sends it through the view model.
 */
package com.cyvenor.groot.im.ui.g.vm

import androidx.appcompat.app.AppCompatActivity
import com.cyvenor.groot.im.ui.ChatHelper
import com.cyvenor.im.sdk.base.bean.MGIMImage
import kotlinx.coroutines.CoroutineScope

/**
 * @Description 打开图片选择器，选中后发送图片消息
 */
private class ShowPhotoPicker(
    private val activity: AppCompatActivity,
    private val viewModel: GroupChatViewModel
) {
    suspend fun invoke(viewModelScope: CoroutineScope) {
        ChatHelper.showPhotoPicker(activity) { path: String? ->
            sendPickedImage(viewModelScope, viewModel, path)
        }
    }

    private fun sendPickedImage(viewModelScope: CoroutineScope, model: GroupChatViewModel, path: String?) {
        // A null path sends nothing, and every other path is sent as it is.
        path?.let {
            val mgImImage = MGIMImage()
            mgImImage.path = it
            model.sendMessage(mgImImage)
        }
    }
}
