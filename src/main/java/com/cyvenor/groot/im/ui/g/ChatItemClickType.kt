/*
 * Lists the parts of a chat item that can be clicked.
 */
package com.cyvenor.groot.im.ui.g

enum class ChatItemClickType {
    MESSAGE_CONTENT, // 消息体点击
    USER_AVATAR, // 用户头像点击
    ENTIRE_ITEM // 整体 item 点击
}
