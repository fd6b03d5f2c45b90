/*
 * A compound header view that inflates a fixed layout into itself and exposes a left view, a
 * centre title and an optional right text. The title and right text are read from XML attributes
 * at construction; later calls replace the title, show or hide the right text, and attach click
 * callbacks. setActionListener runs a receiver block on the bar, so several callbacks can be set
 * in one call.
 */
package com.cyvenor.groot.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyvenor.groot.R

class TitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val leftView: View
    private val rightView: TextView
    private val titleView: TextView
    init {
        val root = View.inflate(context, R.layout.view_title_bar, this)
        leftView = root.findViewById<View>(R.id.left_view)!!
        rightView = root.findViewById<TextView>(R.id.right_view)!!
        titleView = root.findViewById<TextView>(R.id.title)!!

        val typed = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        titleView.text = typed.getString(R.styleable.TitleBar_title)
        val rightTitle = typed.getString(R.styleable.TitleBar_right_title)
        // A missing or empty right_title attribute hides the right view, so it takes no layout
        // space until setRightText shows it again.
        if (rightTitle == null || rightTitle.isEmpty()) {
            rightView.visibility = GONE
        } else {
            rightView.visibility = VISIBLE
            rightView.text = rightTitle
        }
        typed.recycle()
    }

    fun setTitleText(title: CharSequence?) {
        titleView.text = title
    }

    fun setTitleText(title: String?) {
        titleView.text = title
    }

    fun onLeftAction(action: (() -> Unit)?) {
        leftView.setOnClickListener { action?.invoke() }
    }

    fun onRightAction(action: (() -> Unit)?) {
        rightView.setOnClickListener { action?.invoke() }
    }

    fun setActionListener(block: TitleBar.() -> Unit) {
        apply(block)
    }

    fun setRightText(text: String?) {
        rightView.text = text
        rightView.visibility = VISIBLE
    }

    fun disableRightAction() {
        rightView.visibility = GONE
    }


}
