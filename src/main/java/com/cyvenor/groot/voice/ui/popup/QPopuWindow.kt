/*
 * A small popup of text items (the seat actions, a hint) shown at a point on screen, usually the
 * bottom centre of the view it is bound to. A click on an item closes the popup and tells the
 * listener the item's position.
 */
package com.cyvenor.groot.voice.ui.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

open class QPopuWindow protected constructor(private val context: Context) :
    PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    interface OnPopuListItemClickListener {
        fun onItemClick(anchorView: View?, anchorViewPosition: Int, position: Int)
    }

    protected var anchorView: View? = null
    private var anchorViewPosition: Int = -1
    private var items: Array<out String> = emptyArray()
    private var x = 0
    private var y = 0
    private var itemClickListener: OnPopuListItemClickListener? = null

    fun anchorTo(view: View, position: Int) = apply {
        anchorView = view
        anchorViewPosition = position
    }

    fun bindView(view: View, position: Int) = anchorTo(view, position)

    fun setItems(vararg items: String) = apply { this.items = items }

    @JvmName("setItemArray")
    fun setItems(items: Array<String>) = apply { this.items = items }

    fun setOffset(x: Int, y: Int) = apply {
        this.x = x
        this.y = y
    }

    fun setPosition(x: Int, y: Int) = setOffset(x, y)

    fun setItemClickListener(listener: OnPopuListItemClickListener) = apply { itemClickListener = listener }

    /** Lays the items out, shows the popup centred over the point and returns it. */
    fun build(): QPopuWindow {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundColor(Color.parseColor("#CC000000"))
        }
        items.forEachIndexed { index, text ->
            row.addView(TextView(context).apply {
                this.text = text
                setTextColor(Color.WHITE)
                setPadding(24, 16, 24, 16)
                setOnClickListener {
                    dismiss()
                    itemClickListener?.onItemClick(anchorView, anchorViewPosition, index)
                }
            })
        }
        contentView = row
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val anchor = anchorView ?: return this
        showAtLocation(anchor, Gravity.NO_GRAVITY, x - row.measuredWidth / 2, y)
        return this
    }

    fun show(): QPopuWindow = build()

    companion object {
        fun create(context: Context) = QPopuWindow(context)

        fun newBuilder(context: Context) = QPopuWindow(context)
    }
}
