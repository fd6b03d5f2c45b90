/*
 * Card kind for group chat invitations, with its type key and display name.
 */
package com.cyvenor.groot.base.bean

object ChatGroupInvitation : CardType {
    val typeKey = "ChatGroupInvitation"
    override val typeName: String get() = typeKey
    override val displayName = "群聊邀请"
}
