/*
 * Singleton CardType for game-start invitation cards, returning constant type and display names on
 * every call.
 */
package com.cyvenor.groot.base.bean

/**
 * <pre>
 *     desc   : 动态卡片之-开局邀请卡片
 * </pre>
 */
object GameInvitation : CardType {
    private val TYPE_NAME = "GameInvitation"
    private val DISPLAY_NAME = "开局邀请"

    override val typeName: String get() = TYPE_NAME

    override val displayName: String get() = DISPLAY_NAME
}
