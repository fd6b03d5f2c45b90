/*
 * Takes the item at a given index and returns what contentSelector gives for it. invoke accepts
 * any Number and truncates it to Int, so 2.7 reads item 2.
 */
package com.cyvenor.groot.voice.ui.dialog

/**
 * 按下标取出列表项并交给选择器处理
 */
class ContentAtSelector(
    private val contentSelector: (Any?) -> Any, private val items: List<Any>): (Any?) -> Any?{

    fun contentAt(index:Int): Any?{
        return contentSelector.invoke(items[index])
    }

    override fun invoke(p1: Any?): Any? {
        return contentAt((p1 as Number).toInt())
    }
}
