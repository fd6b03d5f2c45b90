/*
 * Returns its constructor's typeCode for any data and index, so one instance maps every item to
 * one type.
 *
 * The item-type lambda of addType<VoiceBoard> in ChatroomMsgListView's setup that BRV's addType
 * builds for an interface model type (its interface pool).
 */
package com.cyvenor.groot.voice.ui.view

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class ChatroomMsgListViewVoiceBoardInterfaceItemType(
    private val typeCode: Int
) : Lambda<Int>(2), Function2<Any, Int, Int> {
    fun getTypeCode(data: Any, index: Int): Int {
        return typeCode
    }

    override fun invoke(p1: Any, p2: Int): Int {
        return getTypeCode(p1, p2)
    }
}
