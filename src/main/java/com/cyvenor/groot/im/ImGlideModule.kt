/*
 * Creates a MyBindingAdapter, lets block configure it together with this list, and only then sets
 * it as the adapter.
 */
package com.cyvenor.groot.im

import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter

/**
 * 快速绑定adapter
 */
fun RecyclerView.setup2(block: BindingAdapter.(RecyclerView) -> Unit): MyBindingAdapter {
    return MyBindingAdapter().also { adapter ->
        block(adapter, this)
        this.adapter = adapter
    }
}
