/*
 * Keeps the typeCode from its constructor and returns it unchanged for every data and index passed
 * in.
 */
package com.cyvenor.groot.voice.ui.view

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class ChatroomMsgListViewInitLambda34AddType12(
    private val typeCode: Int
) : Lambda<Int>(2), Function2<Any, Int, Int> {
    fun getTypeCode(data: Any, index: Int): Int {
        return typeCode
    }

    override fun invoke(p1: Any, p2: Int): Int {
        return getTypeCode(p1, p2)
    }
}
