/*
 * When used as IndexedItemKey's transform, every key falls back to the position.
 */
package com.cyvenor.groot.voice.ui.dialog

// Default key selector: gives no key for any item
object NullKeyMapper : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
