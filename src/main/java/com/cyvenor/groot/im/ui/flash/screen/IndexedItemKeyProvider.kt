/*
 * Supplies a value for each index of a message list, and that value is always null.
 */
package com.cyvenor.groot.im.ui.flash.screen

import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper

class IndexedItemKeyProvider(
    private val items: List<ImMessageWrapper>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        // Every item has a null content type; the lookup still checks the index.
        items[index]
        return null
    }
}
