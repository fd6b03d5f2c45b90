/*
 * Rotates a horizontal scroller and its first child 180 degrees each, reversing scroll direction
 * while keeping content upright.
 */
package com.cyvenor.groot.voice.ui.view.primary

import android.widget.HorizontalScrollView

fun flipMenu(view: HorizontalScrollView) {
    view.flipMenuView()
}

fun HorizontalScrollView.flipMenuView() {
    // An empty scroller is left unrotated.
    if (childCount <= 0) return
    val lltMenu = getChildAt(0)
    rotation = 180f
    lltMenu.rotation = 180f
}
