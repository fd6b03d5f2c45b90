/*
 * Returns its constructor's typeCode for any data and index, so one instance maps every item to
 * one type.
 */
package com.cyvenor.groot.voice.ui.view

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class ChatroomMsgListViewInitLambda34AddType5(
    private val typeCode: Int
) : Lambda<Int>(2), Function2<Any, Int, Int> {
    fun getTypeCode(data: Any, index: Int): Int {
        return typeCode
    }

    override fun invoke(p1: Any, p2: Int): Int {
        return getTypeCode(p1, p2)
    }
}
