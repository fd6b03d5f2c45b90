/*
 * A text span that reserves exactly the width of its drawable's bounds and draws the drawable
 * aligned to the bottom, baseline or centre of the line. It starts with a transparent
 * ColorDrawable, whose size falls back to 1 × 1. When Glide delivers the image, the bounds are
 * recomputed and the TextView's text is reassigned so the line is measured again. setSize
 * recomputes the bounds at once, while setAlign only affects the next measure and draw.
 */
package com.cyvenor.groot.arch.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Image span whose drawable Glide loads from [url] into [textView]; the text view is redrawn once the
 * image arrives. Width or height given as Int.MIN_VALUE follows the image's aspect ratio.
 */
class CompatGlideImageSpan(private val textView: TextView, url: String?) : ReplacementSpan() {

    enum class Align { BOTTOM, BASELINE, CENTER }

    private var align = Align.BOTTOM
    private var width = Int.MIN_VALUE
    private var height = Int.MIN_VALUE
    private var drawable: Drawable = ColorDrawable(0)

    init {
        // Glide.with(textView) ties the request to that view's lifecycle. onLoadCleared leaves the
        // current drawable in place.
        Glide.with(textView).load(url).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                drawable = resource
                updateBounds()
                textView.text = textView.text
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
        updateBounds()
    }

    fun setAlign(align: Align): CompatGlideImageSpan = apply { this.align = align }

    fun setSize(width: Int, height: Int): CompatGlideImageSpan = apply {
        this.width = width
        this.height = height
        updateBounds()
    }

    private fun updateBounds() {
        // Non-positive intrinsic sizes, such as a ColorDrawable's -1, become 1 so the ratios below
        // never divide by zero.
        val iw = drawable.intrinsicWidth.takeIf { it > 0 } ?: 1
        val ih = drawable.intrinsicHeight.takeIf { it > 0 } ?: 1
        // For a 200 × 100 image, width 60 alone gives h = 60 × 100 / 200 = 30 and w = 60. Height
        // 40 alone gives w = 40 × 200 / 100 = 80. With neither set, the image keeps 200 × 100.
        val h = if (height != Int.MIN_VALUE) height else if (width != Int.MIN_VALUE) width * ih / iw else ih
        val w = if (width != Int.MIN_VALUE) width else h * iw / ih
        drawable.setBounds(0, 0, w, h)
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        // Except for CENTER, the line's font metrics are replaced by the image height above the
        // baseline and nothing below, so the line is sized to the image. With CENTER the font
        // metrics stay, and a tall image can extend past the line.
        if (fm != null && align != Align.CENTER) {
            fm.ascent = -rect.bottom
            fm.descent = 0
            fm.top = fm.ascent
            fm.bottom = 0
        }
        return rect.right
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val h = drawable.bounds.height()
        // CENTER uses the same formula as CenteredImageSpan. BASELINE puts the image's bottom on
        // the baseline, and BOTTOM puts it on the bottom of the line.
        val transY = when (align) {
            Align.CENTER -> {
                val fm = paint.fontMetricsInt
                y + (fm.descent + fm.ascent) / 2 - h / 2
            }
            Align.BASELINE -> y - h
            Align.BOTTOM -> bottom - h
        }
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
