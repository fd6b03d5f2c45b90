/*
 * Stand-in for BRV's RecyclerView.divider extension (not on Maven Central): adds a configured
 * DefaultDecoration and returns the RecyclerView for chaining.
 */
package com.drake.brv.utils

import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.DefaultDecoration

fun RecyclerView.divider(block: DefaultDecoration.() -> Unit): RecyclerView {
    addItemDecoration(DefaultDecoration().apply(block))
    return this
}
