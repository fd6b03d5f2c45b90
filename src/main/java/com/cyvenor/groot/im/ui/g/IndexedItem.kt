/*
 * Function object that maps an index to content applied to that index and its list element.
 */
package com.cyvenor.groot.im.ui.g

/**
 * 把 index 和该位置的元素一起交给 content。
 */
private class IndexedItem(
    private val content: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = content(index, items[index])
}
