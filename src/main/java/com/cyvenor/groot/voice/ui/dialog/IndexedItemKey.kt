/*
 * Builds a lazy-list key function from a paged list and a per-item transform.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.paging.compose.LazyPagingItems

// Uses the item's key when there is one, otherwise the position itself
class IndexedItemKey(
    private val items: LazyPagingItems<*>,
    private val transform: (Any) -> Any?,
) : (Int) -> Any {
    override fun invoke(position: Int) = keyAt(position)

    /**
     * Item at 4 with a null transform result gives key 4. A placeholder slot at 4 also gives 4. A
     * non-null result is used as the key.
     */
    fun keyAt(position: Int): Any = items[position]?.let(transform) ?: position
}
