/*
 * Computes a lazy grid span from an index. invoke casts its second argument to Int, takes that
 * item from items and passes it with the scope to spanSelector. Both fields must be assigned
 * before use.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * 按下标取出列表项并计算其跨度
 */
class SpanAtSelector : (LazyGridItemSpanScope,  Any?) -> Any?{

    lateinit var items: List<Any?>
    lateinit var spanSelector: (LazyGridItemSpanScope,  Any?) -> GridItemSpan

    fun spanAt(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return spanSelector.invoke(scope, items[index])
    }

    override fun invoke(p1: LazyGridItemSpanScope, p2: Any?): Any {
        // p2 must be a Number, or the cast throws; an index outside items throws from the list
        // lookup.
        return spanAt(p1, (p2 as Number).toInt())
    }
}
