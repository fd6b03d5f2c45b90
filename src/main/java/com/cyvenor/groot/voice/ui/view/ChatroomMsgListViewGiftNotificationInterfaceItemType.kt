/*
 * Holds one typeCode and returns it from invoke and getTypeCode, so the given data and index never
 * matter.
 *
 * The item-type lambda of addType<GiftNotification> in ChatroomMsgListView's setup that BRV's addType
 * builds for an interface model type (its interface pool).
 */
package com.cyvenor.groot.voice.ui.view

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class ChatroomMsgListViewGiftNotificationInterfaceItemType(
    private val typeCode: Int
) : Lambda<Int>(2), Function2<Any, Int, Int> {
    fun getTypeCode(data: Any, index: Int): Int {
        return typeCode
    }

    override fun invoke(p1: Any, p2: Int): Int {
        return getTypeCode(p1, p2)
    }
}
