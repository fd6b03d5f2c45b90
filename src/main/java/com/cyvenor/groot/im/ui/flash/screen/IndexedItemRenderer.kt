/*
 * Turns a two-argument key function into a per-index lookup over a fixed list, passing the index
 * and the item at it.
 */
package com.cyvenor.groot.im.ui.flash.screen

import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper

class IndexedItemRenderer(
    private val key: (Int, ImMessageWrapper) -> Any,
    private val items: List<ImMessageWrapper>
) : Function1<Int, Any> {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
