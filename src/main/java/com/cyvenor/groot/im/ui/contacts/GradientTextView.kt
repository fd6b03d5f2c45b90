/*
 * Shows text filled with a two-color linear gradient while the view is selected, and in a flat
 * normal color otherwise. The three colors and the direction come from the GradientTextView XML
 * attributes, and each defaults to white. The shader depends on the view's size, so it is rebuilt
 * both when the size changes and when the selection changes.
 */
package com.cyvenor.groot.im.ui.contacts

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.cyvenor.groot.im.R

class GradientTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    private var startColor = Color.WHITE
    private var endColor = Color.WHITE
    private var normalColor = Color.WHITE
    private var isHorizontal = true

    init {
        init(context, attributeSet)
    }

    /**
     * The horizontal gradient spans the measured width from startColor to endColor. The vertical
     * one spans the height with the colors in reverse order, so endColor is at the top.
     */
    private fun gradient() {
        val linearGradient: LinearGradient?
        linearGradient = if (isHorizontal) {
            LinearGradient(
                0F,
                0F,
                measuredWidth.toFloat(),
                0f,
                startColor,
                endColor,
                Shader.TileMode.CLAMP
            )
        } else {
            LinearGradient(
                0F,
                0F,
                0f,
                height.toFloat(),
                endColor,
                startColor,
                Shader.TileMode.CLAMP
            )
        }
        paint.shader = linearGradient
    }

    fun init(context: Context, attributeSet: AttributeSet?) {
        // A view built in code has no attribute set, so all colors stay white.
        attributeSet?.run {
            val ta = context.obtainStyledAttributes(this, R.styleable.GradientTextView)
            startColor = ta.getColor(R.styleable.GradientTextView_startColor, Color.WHITE)
            endColor = ta.getColor(R.styleable.GradientTextView_endColor, Color.WHITE)
            normalColor = ta.getColor(R.styleable.GradientTextView_normalColor, Color.WHITE)
            isHorizontal = ta.getBoolean(R.styleable.GradientTextView_isHorizontal, true)
            // The typed array has to be recycled once the values are read.
            ta.recycle()
        }
    }

    fun normal() {
        // The shader is cleared, because it would otherwise paint over the flat text color.
        paint.shader = null
        setTextColor(normalColor)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient's end point comes from the view's size, so it has to be rebuilt after every
        // resize.
        if (isSelected) gradient() else normal()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) gradient() else normal()
    }
}
