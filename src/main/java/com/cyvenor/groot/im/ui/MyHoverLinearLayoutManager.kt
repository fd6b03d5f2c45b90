/*
 * Installs a MyHoverLinearLayoutManager with the given orientation, reverse layout, scroll switch
 * and stack-from-end, and returns the same RecyclerView so calls can chain.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

import androidx.recyclerview.widget.RecyclerView

/** 设置 LinearLayoutManager */
fun RecyclerView.applyLinearLayoutManager(
    @RecyclerView.Orientation orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false,
    scrollEnabled: Boolean = true,
    stackFromEnd: Boolean = false
): RecyclerView {
    layoutManager = MyHoverLinearLayoutManager(context, orientation, reverseLayout).apply {
        setScrollEnabled(scrollEnabled)
        // The this. prefix is needed because the parameter shadows the property of the same name.
        this.stackFromEnd = stackFromEnd
    }
    return this
}

/**
 * A LinearLayoutManager whose scrolling can be switched off.
 */
class MyHoverLinearLayoutManager(
    context: Context,
    @RecyclerView.Orientation orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private var scrollEnabled = true

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()

    override fun canScrollHorizontally(): Boolean = scrollEnabled && super.canScrollHorizontally()
}
