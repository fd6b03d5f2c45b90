/*
 * Told when an item of a voice-room list is clicked, with the item's holder (its model and view).
 */
package com.cyvenor.groot.voice.ui.view

import com.drake.brv.BindingAdapter

interface OnItemClickListener<T> {
    fun onItemClick(holder: BindingAdapter.BindingViewHolder)
}
