/*
 * Provides a Shape that draws a rounded speech bubble with a triangular arrow on one side. Each
 * draw or resize runs updatePath to rebuild one shared Path from the current size and fields.
 * RIGHT and BOTTOM reuse the LEFT and TOP outlines, mirrored on the canvas. drawFill and then
 * drawStroke paint that Path with the caller's Paint, which they change.
 */
package com.cyvenor.groot.arch.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.shapes.Shape
import androidx.annotation.ColorInt
import kotlin.math.max

class BubbleShape(
    var arrowDirection: DIRECTION = DIRECTION.LEFT,
    @ColorInt var solidColor: Int = Color.TRANSPARENT,
    @ColorInt var strokeColor: Int = Color.TRANSPARENT,
    private var strokeWidth: Float = 5f,
    var cornerRadius: Float = 16f,
    private var arrowWidth: Float = 20f,
    private var arrowHeight: Float = 24f,
    private var arrowMarginGap: Float = 0f
) : Shape() {

    enum class DIRECTION {
        LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * Along the arrow's edge, these hold the arrow's start, tip and end offsets, which
     * updateArrowPosition sets. For TOP and BOTTOM they are x values.
     */
    private var arrowTopY = 0f
    private var arrowMidY = 0f
    private var arrowBottomY = 0f
    private var path = Path()
    private var rect = RectF()
    private val pathEffect = CornerPathEffect(5f)
    /**
     * This is computed once from the constructor strokeWidth and is used to pull edges inward by
     * half the stroke so the stroke stays inside the bounds.
     */
    private var strokeInset = strokeWidth / 2
    /**
     * Shape.clone is a field-by-field copy, so a clone shares this instance's Path, RectF and
     * CornerPathEffect objects.
     */
    public override fun clone(): BubbleShape = super.clone() as BubbleShape

    private fun drawStroke(canvas: Canvas, paint: Paint) {
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = strokeWidth
        canvas.drawPath(path, paint)
    }

    private fun drawFill(canvas: Canvas, paint: Paint) {
        paint.color = solidColor
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.isDither = true
        // The pathEffect stays set on the shared paint, so drawStroke also draws with the rounded
        // corner effect.
        paint.pathEffect = pathEffect
        canvas.drawPath(path, paint)
    }

    override fun draw(canvas: Canvas, paint: Paint) {
        // The path is rebuilt on every draw, so changes to direction, colors or radius take effect
        // without a resize.
        updatePath(width, height)
        canvas.save()
        // Mirroring around the center lets RIGHT reuse the LEFT outline and BOTTOM reuse the TOP
        // outline.
        if (arrowDirection == DIRECTION.RIGHT) canvas.scale(-1f, 1f, width / 2, height / 2)
        else if (arrowDirection == DIRECTION.BOTTOM) canvas.scale(1f, -1f, width / 2, height / 2)
        // The fill is drawn first so the stroke sits on top of its edge.
        drawFill(canvas, paint)
        drawStroke(canvas, paint)
        canvas.restore()
    }

    fun getArrowWidth() = arrowWidth
    private fun updatePath(width: Float, height: Float) {
        val i = strokeInset
        val r = cornerRadius
        val ac = arrowWidth
        path.reset()
        val gap = arrowMarginGap
        when (arrowDirection) {
            DIRECTION.LEFT, DIRECTION.RIGHT -> {
                // A gap of zero means center the arrow. The computed value is used only for this
                // build, so each resize centers the arrow again. For example, height 100 and
                // arrowHeight 24 give a gap of 38.
                if (arrowMarginGap == 0f) {
                    arrowMarginGap = height / 2 - arrowHeight / 2
                }
                updateArrowPosition()
                arrowMarginGap = gap
                //左侧箭头
                path.moveTo(i + ac, arrowBottomY)
                // This draws the arrow tip at the left edge, and the body begins arrowWidth to the
                // right of it.
                path.lineTo(i, arrowMidY)
                path.lineTo(i + ac, arrowTopY)
                path.lineTo(i + ac, r)
                //左上角
                rect.set(i + ac, i, ac + r - i, r - i)
                path.arcTo(rect, 180f, 90f)

                //上边
                path.lineTo(width - r, i)
                //右上角
                rect.set(width - r + i, i, width - i, r - i)
                path.arcTo(rect, 270f, 90f)

                //右边
                path.lineTo(width - i, height - r)
                //右下角
                rect.set(width - r + i, height - r + i, width - i, height - i)
                path.arcTo(rect, 0f, 90f)
                //底边
                path.lineTo(ac + r, height - i)
                //左下角
                rect.set(i + ac, height - r + i, ac + r - i, height - i)
                path.arcTo(rect, 90f, 90f)
            }
            DIRECTION.TOP, DIRECTION.BOTTOM -> {
                // For example, width 200 and arrowWidth 20 give a gap of 90, so the arrow spans x
                // 90 to 110.
                if (arrowMarginGap == 0f) arrowMarginGap = width / 2 - ac / 2
                updateArrowPosition()
                arrowMarginGap = gap
                // Here arrowHeight is the y of the body's top edge, and arrowTopY is the arrow's
                // left x.
                path.moveTo(arrowTopY, arrowHeight)
                path.lineTo(arrowTopY + ac / 2, i)
                path.lineTo(arrowTopY + ac, arrowHeight)
                path.lineTo(width - r - i, arrowHeight)
                rect.set(width - r, arrowHeight, width - i, arrowHeight + r)
                path.arcTo(rect, 270f, 90f)
                path.lineTo(width - i, height - r)
                rect.set(width - r + i, height - r, width - i, height - i)
                path.arcTo(rect, 0f, 90f)
                path.lineTo(ac + r, height - i)
                rect.set(i, height - r, i + r, height - i)
                path.arcTo(rect, 90f, 90f)
                path.lineTo(i, arrowHeight + r + i)
                rect.set(i, arrowHeight, i + r, arrowHeight + r)
                path.arcTo(rect, 180f, 90f)
            }
        }
        path.close()
    }

    /**
     * 控制箭头的位置，左/右方向时指距离上端的距离，上/下方向指距离左端距离
     */
    fun setArrowMarginGap(margin: Float) {
        arrowMarginGap = margin
    }

    private fun updateArrowPosition() {
        // The gap is clamped so the arrow never overlaps the top corner. With radius 16 and an
        // inset of 2.5, a gap of 5 becomes 18.5, and 38 stays 38, giving a middle of 50 and an end
        // of 62.
        arrowTopY = max(cornerRadius + strokeInset, arrowMarginGap)
        arrowMidY = arrowTopY + arrowHeight / 2
        arrowBottomY = arrowTopY + arrowHeight
    }

    override fun onResize(width: Float, height: Float) {
        // Shape calls this when resize changes the size, so the path matches the new bounds before
        // drawing.
        updatePath(width, height)
    }
}
