/*
 * Singleton CardType for post feed cards, returning constant type and display names on every call.
 */
package com.cyvenor.groot.base.bean

/**
 * <pre>
 *     desc   : 动态卡片之-帖子卡片
 * </pre>
 */
object FeedInvitation : CardType {
    private val TYPE_NAME = "FeedInvitation"
    private val DISPLAY_NAME = "帖子"

    override val typeName: String get() = TYPE_NAME

    override val displayName: String get() = DISPLAY_NAME
}
