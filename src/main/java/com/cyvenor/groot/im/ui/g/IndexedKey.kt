/*
 * Returns null for every index after reading items[index], which throws when out of range.
 */
package com.cyvenor.groot.im.ui.g

/**
 * 只访问 index 处的元素，始终返回 null。
 */
private class IndexedKey(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
