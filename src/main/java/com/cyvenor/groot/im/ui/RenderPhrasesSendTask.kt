/*
 * Sends one message through the activity; a null message throws before anything is sent.
 */
package com.cyvenor.groot.im.ui

import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

internal class RenderPhrasesSendTask(
    private val activity: IMSessionChatActivity,
    private val message: MgImMessage?,
) {

    suspend operator fun invoke() {
        with(IMSessionChatActivity) {
            activity.sendMessage(message!!)
        }
    }
}
