/*
 * Maps a list position to a value derived from the paged item at that position.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.paging.compose.LazyPagingItems

class IndexedItemMapper(
    private val items: LazyPagingItems<*>,
    private val transform: (Any) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return mapItem(index)
    }

    fun mapItem(index: Int): Any? {
        // A placeholder slot returns null without calling the transform. Unlike IndexedItemKey,
        // this never falls back to the index.
        val item = items[index] ?: return null
        return transform(item)
    }
}
