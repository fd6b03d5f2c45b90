/*
 * Key selector that ignores its argument and always returns null.
 */
package com.cyvenor.groot.voice.ui.dialog

/**
 * 始终返回 null 的 key 选择器
 */
object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
