/*
 * Fills a four-sided shape with a linear gradient that runs from startColor to endColor, sized by
 * onResize before drawing.
 */
package com.cyvenor.groot.base.ui

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.graphics.drawable.shapes.Shape

/**
 * 梯形
 */
class TrapezoidShape(
    private val startColor: Int,
    private val endColor: Int
) : Shape() {
    /**
     * Both stay 0 until onResize is called, so nothing visible is drawn before that.
     */
    private var width = 0f
    private var height = 0f
    override fun draw(canvas: Canvas, paint: Paint) {
        // Example with width 100 and height 40: the outline runs (0,0), (50,0), (100,20),
        // (100,40), then closes back to (0,0).
        val path = Path()
        path.moveTo(0f, 0f)
        path.lineTo(width / 2, 0f)
        path.lineTo(width, height / 2)
        path.lineTo(width, height)
        path.close()
        paint.shader =
                LinearGradient(0f, 0f, (width + width) / 2, height, startColor, endColor, Shader.TileMode.CLAMP)
        paint.style = Paint.Style.FILL
        canvas.drawPath(path, paint)
    }

    override fun onResize(width: Float, height: Float) {
        this.height = height
        this.width = width
    }
}
