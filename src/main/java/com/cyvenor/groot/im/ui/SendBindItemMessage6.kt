/*
 * Sends a bind-item message by passing it to callSendMessage with the flag true.
 */
package com.cyvenor.groot.im.ui

import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

private suspend fun IMSessionChatActivity.sendBindItemMessage(message: MgImMessage) {
    callSendMessage(message, true)
}
