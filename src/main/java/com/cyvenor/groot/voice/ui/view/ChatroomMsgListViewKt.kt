/*
 * Adds a model to the adapter once, skipping null models and models that E() already contains.
 */
package com.cyvenor.groot.voice.ui.view

import androidx.annotation.IntRange
import com.drake.brv.BindingAdapter

fun BindingAdapter.addIfAbsent(model: Any?, @IntRange(from = -1) index: Int = this.D(), animation: Boolean = false) {
    model?.let {
        // An empty E() goes straight to m, with the same result as the contains check below.
        if (this.E().isEmpty()) {
            m(model, index, animation)
            return
        }
        if (!this.E().contains(model)) {
            m(model, index, animation)
        }
    }
}
