/*
 * Adds a model to the adapter once, skipping null models and models that its mutable list
 * already contains.
 */
package com.cyvenor.groot.voice.ui.view

import androidx.annotation.IntRange
import com.drake.brv.BindingAdapter

fun BindingAdapter.addIfAbsent(model: Any?, @IntRange(from = -1) index: Int = this.modelCount, animation: Boolean = false) {
    model?.let {
        // An empty list goes straight to addModels, with the same result as the contains check below.
        if (this.mutable.isEmpty()) {
            addModels(listOf(model), animation, index)
            return
        }
        if (!this.mutable.contains(model)) {
            addModels(listOf(model), animation, index)
        }
    }
}
