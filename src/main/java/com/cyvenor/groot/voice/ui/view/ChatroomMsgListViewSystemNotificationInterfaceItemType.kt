/*
 * A two-argument function object that ignores both its arguments and always returns the typeCode
 * fixed at construction.
 *
 * The item-type lambda of addType<SystemNotification> in ChatroomMsgListView's setup that BRV's addType
 * builds for an interface model type (its interface pool).
 */
package com.cyvenor.groot.voice.ui.view

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class ChatroomMsgListViewSystemNotificationInterfaceItemType(
    private val typeCode: Int
) : Lambda<Int>(2), Function2<Any, Int, Int> {
    fun getTypeCode(data: Any, index: Int): Int {
        return typeCode
    }

    override fun invoke(p1: Any, p2: Int): Int {
        return getTypeCode(p1, p2)
    }
}
