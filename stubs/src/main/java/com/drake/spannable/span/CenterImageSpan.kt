/*
 * Stand-in for Spannable's CenterImageSpan (com.drake.spannable, not on Maven Central): a drawable
 * centred on the text line, optionally drawing the spanned text over it (setTextVisibility), with a
 * drawable size (-1: as wide as the text plus padding), horizontal padding and text size.
 */
package com.drake.spannable.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import androidx.core.content.ContextCompat

class CenterImageSpan(private val drawable: Drawable) : ReplacementSpan() {
    constructor(context: Context, drawableRes: Int) : this(ContextCompat.getDrawable(context, drawableRes)!!)

    private var drawableWidth = 0
    private var drawableHeight = 0
    private var paddingLeft = 0
    private var paddingRight = 0
    private var textSize = 0
    private var textVisible = false

    fun setDrawableSize(width: Int, height: Int = width) = apply { drawableWidth = width; drawableHeight = height }
    fun setPaddingHorizontal(left: Int, right: Int = left) = apply { paddingLeft = left; paddingRight = right }
    fun setTextSize(size: Int) = apply { textSize = size }
    fun setTextVisibility(visible: Boolean = true) = apply { textVisible = visible }

    private fun textPaint(paint: Paint) = Paint(paint).also { if (textSize > 0) it.textSize = textSize.toFloat() }

    private fun width(paint: Paint, text: CharSequence?, start: Int, end: Int): Int = when {
        drawableWidth > 0 -> drawableWidth
        drawableWidth == -1 && text != null ->
            textPaint(paint).measureText(text, start, end).toInt() + paddingLeft + paddingRight
        else -> drawable.intrinsicWidth.coerceAtLeast(0)
    }

    private fun height(paint: Paint): Int = when {
        drawableHeight > 0 -> drawableHeight
        drawableWidth == -1 -> paint.fontMetricsInt.let { it.descent - it.ascent }
        else -> drawable.intrinsicHeight.coerceAtLeast(0)
    }

    /**
     * fm is left untouched, so a drawable taller than the font gets no extra line height; the
     * library's span raises the line's metrics to fit the drawable.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        width(paint, text, start, end)

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val w = width(paint, text, start, end)
        val h = height(paint)
        val t = top + (bottom - top - h) / 2
        drawable.setBounds(x.toInt(), t, x.toInt() + w, t + h)
        drawable.draw(canvas)
        if (textVisible && text != null) {
            val p = textPaint(paint)
            val baseline = t + h / 2f - (p.descent() + p.ascent()) / 2f
            canvas.drawText(text, start, end, x + paddingLeft, baseline, p)
        }
    }
}
