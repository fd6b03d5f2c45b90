/*
 * Sends a bind-item message by passing it to sendMessage with the flag true.
 */
package com.cyvenor.groot.im.ui

import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

private suspend fun IMSessionChatActivity.sendBindItemMessage(message: MgImMessage) {
    sendMessage(message, true)
}
