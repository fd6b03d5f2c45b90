/*
 * Draws outlined text by keeping a second, hidden TextView with a stroke paint and painting it
 * underneath this view's normal filled text. onMeasure, onLayout and setLayoutParams copy text,
 * typeface, size constraints, bounds and params onto the outline view so that both glyph layers
 * line up. setStrokeStyle changes the outline color and width at runtime.
 */
package com.cyvenor.groot.base.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.cyvenor.groot.base.R

class StrokeTextView @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Read from the stv_stroke_color attribute, with white as the default.
     */
    private var strokeColor: Int = Color.WHITE

    /**
     * Loaded from a bundled font asset on first use and applied to both the outline and the fill.
     */
    private val typefaceCustom by lazy {
        Typeface.createFromAsset(context.assets, "fonts/DINCond-Black.otf")
    }

    private var outlineTextView: TextView? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView,
                defStyleAttr, 0)
        strokeColor = typedArray.getColor(R.styleable.StrokeTextView_stv_stroke_color, Color.WHITE)

        typedArray.recycle()

        // Built from the same attributes so that text size and style match the visible text. It is
        // never added to the view hierarchy and is drawn only by hand in onDraw.
        outlineTextView = TextView(context, attrs, defStyleAttr)

        outlineTextView?.paint?.let {
            it.strokeWidth = 3f
            it.style = Paint.Style.STROKE
            outlineTextView?.setTextColor(strokeColor)
            outlineTextView?.gravity = gravity
        }
    }

    private var strokePaint: TextPaint? = null

    /**
     * The stroke is drawn first, so the fill painted by super covers its inner half and leaves a
     * visible outline.
     */
    override fun onDraw(canvas: Canvas) {
        outlineTextView?.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        outlineTextView?.layout(left, top, right, bottom)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The text and typeface are copied only when the outline's text differs, which keeps both
        // layers showing the same string before they are measured.
        if (outlineTextView?.text == null || outlineTextView?.text != text) {
            outlineTextView?.text = text
            outlineTextView?.typeface = typefaceCustom
            typeface = typefaceCustom
           postInvalidate()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        outlineTextView?.measure(widthMeasureSpec, heightMeasureSpec)
    }


    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        outlineTextView?.layoutParams = params
    }

    /**
     * Uses a 4-pixel stroke, while the constructor uses 3, so calling this also thickens the
     * outline.
     */
    fun setStrokeStyle(color: Int) {
        strokeColor = color
        outlineTextView?.paint?.let {
            it.strokeWidth = 4f
            it.style = Paint.Style.STROKE
            outlineTextView?.setTextColor(strokeColor)
            outlineTextView?.gravity = gravity
        }
        this.postInvalidate()
    }
}
