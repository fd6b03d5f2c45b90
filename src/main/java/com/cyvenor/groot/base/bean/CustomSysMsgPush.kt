/*
 * Card kind for pushed system messages, with its type key and display name.
 */
package com.cyvenor.groot.base.bean

/**
 * <p>
 * 推送消息
 * </p>
 */
object CustomSysMsgPush : CardType {
    val typeKey = "onPushNotify"
    override val typeName: String get() = typeKey
    override val displayName = "系统消息"
}
