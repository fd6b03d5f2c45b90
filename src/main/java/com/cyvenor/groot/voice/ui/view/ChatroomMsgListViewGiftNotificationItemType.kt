/*
 * Each call, through invoke or getTypeCode directly, returns the typeCode supplied at construction
 * and ignores both arguments.
 *
 * The item-type lambda of addType<GiftNotification> in ChatroomMsgListView's setup that BRV's addType
 * builds for a model class (its type pool).
 */
package com.cyvenor.groot.voice.ui.view

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class ChatroomMsgListViewGiftNotificationItemType(
    private val typeCode: Int
) : Lambda<Int>(2), Function2<Any, Int, Int> {
    fun getTypeCode(data: Any, index: Int): Int {
        return typeCode
    }

    override fun invoke(p1: Any, p2: Int): Int {
        return getTypeCode(p1, p2)
    }
}
