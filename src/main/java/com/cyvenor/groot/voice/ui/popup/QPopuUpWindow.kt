/*
 * The QPopuWindow shown above a point instead of below it (the gift-count hint over its button).
 */
package com.cyvenor.groot.voice.ui.popup

import android.content.Context
import android.view.View

class QPopuUpWindow private constructor(context: Context) : QPopuWindow(context) {

    fun setAnchor(view: View, position: Int) = apply { anchorTo(view, position) }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        val height = contentView?.measuredHeight ?: 0
        super.showAtLocation(parent, gravity, x, y - height)
    }

    companion object {
        fun create(context: Context) = QPopuUpWindow(context)
    }
}
