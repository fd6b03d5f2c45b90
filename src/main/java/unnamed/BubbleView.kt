/*
 * Draws a speech-bubble background with a triangular arrow behind this FrameLayout's children. On
 * every draw the outline path is rebuilt from the current size. resizeStrokePath places the arrow
 * through updateHeight, then traces the arrow and four rounded corners. RIGHT and BOTTOM reuse the
 * LEFT and TOP shapes by mirroring the canvas. The path is filled with solidColor and then stroked
 * with strokeColor, using one shared Paint. setBubbleStyle changes the colors and asks for a
 * redraw, while arrowDirection and arrowGap are read on the next draw.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cyvenor.groot.arch.base.dpToPx
import kotlin.math.max

class BubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) :
    FrameLayout(context, attrs, def) {
    
    private var strokeColor: Int = 0
    private var strokeWidth: Float = 1f
    private var arrowWidth: Float = 0f
    private var cornerRadius: Float = 0f
    private var arrowHeight: Float = 0f
    /**
     * Half the stroke width, used as an inset so that the stroke, which is centered on the path,
     * stays inside the view bounds.
     */
    private var mStrokeOffset = 0f
    /**
     * Distance from the start edge to the arrow's base, measured along the side that carries the
     * arrow. When it is 0, the next draw replaces it with a centered value and then keeps it, so
     * later size changes do not re-center the arrow.
     */
    var arrowGap = 0f

    // 箭头方向
    var arrowDirection: DIRECTION = DIRECTION.TOP

    // 画笔路径
    private var mPathStroke: Path = Path()

    private var mRectF: RectF = RectF()
    private val cornerPathEffect: CornerPathEffect = CornerPathEffect(5f)
    private var solidColor = Color.parseColor("#3a3a3a")
    private val paint = Paint()

    /**
     * Runs after fillCanvas and inherits antialias, dither and the corner path effect from the
     * shared paint, so the outline is rounded the same way as the fill.
     */
    private fun drawStroke(canvas: Canvas, paint: Paint) {
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = strokeWidth
        canvas.drawPath(mPathStroke, paint)
    }

    // 填充画布
    private fun fillCanvas(canvas: Canvas, paint: Paint) {
        paint.color = solidColor
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.isDither = true
        paint.pathEffect = cornerPathEffect
        canvas.drawPath(mPathStroke, paint)
    }

    // 重置外壳path路径
    private fun resizeStrokePath(width: Float, height: Float) {
        // 偏移 描边为中心对称
        val strokeOffsetLocal = mStrokeOffset
        val cornerRadiusLocal = cornerRadius
        // The same Path object is reused, so reset drops the previous frame's outline before it is
        // traced again.
        mPathStroke.reset()
        when (arrowDirection) {
            DIRECTION.LEFT, DIRECTION.RIGHT -> {
                // Example, assuming dpToPx(1f) returns 1 and the height is 100: arrowGap becomes
                // 50 - 4 = 46, and updateHeight gives none 46, half 50 and full 54, so the arrow
                // tip sits at y 50.
                if (arrowGap == 0f) {
                    arrowGap = height / 2 - arrowHeight / 2
                }
                updateHeight()

                // Starts at the lower end of the arrow base, goes to the tip on the left edge and
                // back to the upper end. It then runs clockwise around the top-left, top-right,
                // bottom-right and bottom-left corners.
                mPathStroke.moveTo(arrowWidth + strokeOffsetLocal, mUpperHeightFull)
                mPathStroke.lineTo(strokeOffsetLocal, mUpperHeightHalf)
                mPathStroke.lineTo(
                    arrowWidth + strokeOffsetLocal,
                    mUpperHeightNone
                )
                mPathStroke.lineTo(arrowWidth + strokeOffsetLocal, cornerRadiusLocal)
                mRectF.set(
                    arrowWidth + strokeOffsetLocal,
                    strokeOffsetLocal,
                    arrowWidth + cornerRadiusLocal - strokeOffsetLocal,
                    cornerRadiusLocal - strokeOffsetLocal
                )
                mPathStroke.arcTo(mRectF, 180f, 90f)
                mPathStroke.lineTo(width - cornerRadiusLocal, strokeOffsetLocal)
                mRectF.set(
                    width - cornerRadiusLocal + strokeOffsetLocal,
                    strokeOffsetLocal,
                    width - strokeOffsetLocal,
                    cornerRadiusLocal - strokeOffsetLocal
                )
                mPathStroke.arcTo(mRectF, 270f, 90f)
                mPathStroke.lineTo(
                    width - strokeOffsetLocal,
                    height - cornerRadiusLocal
                )
                mRectF.set(
                    width - cornerRadiusLocal + strokeOffsetLocal,
                    height - cornerRadiusLocal + strokeOffsetLocal,
                    width - strokeOffsetLocal,
                    height - strokeOffsetLocal
                )
                mPathStroke.arcTo(mRectF, 0f, 90f)
                mPathStroke.lineTo(arrowWidth + cornerRadiusLocal, height - strokeOffsetLocal)
                mRectF.set(
                    arrowWidth + strokeOffsetLocal,
                    height - cornerRadiusLocal + strokeOffsetLocal,
                    arrowWidth + cornerRadiusLocal - strokeOffsetLocal,
                    height - strokeOffsetLocal
                )
                mPathStroke.arcTo(mRectF, 90f, 90f)
                mPathStroke.close()
            }

            // Here the three heights are x positions along the top edge. Assuming dpToPx(1f)
            // returns 1 and the width is 200: arrowGap = 100 - 7 = 93, none = max(14.5, 93) = 93,
            // and the tip sits at x 100.
            DIRECTION.TOP, DIRECTION.BOTTOM -> {
                if (arrowGap == 0f) {
                    arrowGap = width / 2 - arrowWidth / 2
                }
                updateHeight()

                // The arrow base starts at none, the tip touches the top edge, and the body begins
                // arrowHeight lower down.
                mPathStroke.moveTo(mUpperHeightNone, arrowHeight)
                mPathStroke.lineTo(
                    mUpperHeightNone + arrowWidth / 2,
                    strokeOffsetLocal
                )
                mPathStroke.lineTo(mUpperHeightNone + arrowWidth, arrowHeight)
                mPathStroke.lineTo(width - cornerRadiusLocal - strokeOffsetLocal, arrowHeight)
                mRectF.set(
                    width - cornerRadiusLocal,
                    arrowHeight,
                    width - strokeOffsetLocal,
                    arrowHeight + cornerRadiusLocal
                )
                mPathStroke.arcTo(mRectF, 270f, 90f)
                mPathStroke.lineTo(
                    width - strokeOffsetLocal,
                    height - cornerRadiusLocal
                )
                mRectF.set(
                    width - cornerRadiusLocal + strokeOffsetLocal,
                    height - cornerRadiusLocal,
                    width - strokeOffsetLocal,
                    height - strokeOffsetLocal
                )
                mPathStroke.arcTo(mRectF, 0f, 90f)
                mPathStroke.lineTo(arrowWidth + cornerRadiusLocal, height - strokeOffsetLocal)
                mRectF.set(
                    strokeOffsetLocal,
                    height - cornerRadiusLocal,
                    strokeOffsetLocal + cornerRadiusLocal,
                    height - strokeOffsetLocal
                )
                mPathStroke.arcTo(mRectF, 90f, 90f)
                mPathStroke.lineTo(
                    strokeOffsetLocal,
                    arrowHeight + cornerRadiusLocal + strokeOffsetLocal
                )
                mRectF.set(
                    strokeOffsetLocal, arrowHeight,
                    cornerRadiusLocal + strokeOffsetLocal,
                    arrowHeight + cornerRadiusLocal
                )
                mPathStroke.arcTo(mRectF, 180f, 90f)
                mPathStroke.close()
            }
        }
    }

    /**
     * 箭头三个高度
     * none: 无箭头高度，箭头起点[arrowGap]
     * half: 半箭头高度
     * full: 整个箭头
     */
    private var mUpperHeightNone = 0f
    private var mUpperHeightHalf = 0f
    private var mUpperHeightFull = 0f

    private fun updateHeight() {
        // max keeps the arrow clear of the rounded corner: a gap smaller than cornerRadius plus
        // the stroke inset is pushed out to that value.
        mUpperHeightNone = max(
            cornerRadius + mStrokeOffset, arrowGap
        )
        mUpperHeightHalf = mUpperHeightNone + arrowHeight / 2
        mUpperHeightFull = mUpperHeightNone + arrowHeight
    }

    /**
     * strokeColor defaults to 0, which is fully transparent, so leaving it out shows only the
     * fill.
     */
    fun setBubbleStyle(fillColor: Int, strokeColor: Int = 0) {
        this.solidColor = fillColor
        this.strokeColor = strokeColor
        invalidate()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The path is rebuilt on every draw so that it follows size changes and the current
        // arrowDirection.
        resizeStrokePath(width.toFloat(), height.toFloat())
        canvas.save()
        // Mirrors the canvas about its center: RIGHT reuses the LEFT outline flipped horizontally,
        // and BOTTOM reuses the TOP outline flipped vertically. The save and restore calls keep
        // the flip from affecting other drawing.
        if (arrowDirection == DIRECTION.RIGHT) {
            canvas.scale(-1f, 1f, width.toFloat() / 2, height.toFloat() / 2)
        } else if (arrowDirection == DIRECTION.BOTTOM) {
            canvas.scale(1f, -1f, width.toFloat() / 2, height.toFloat() / 2)
        }
        // The fill is drawn first so that the stroke lands on top of it.
        fillCanvas(canvas, paint)
        drawStroke(canvas, paint)
        canvas.restore()
    }

    enum class DIRECTION {
        LEFT, RIGHT, TOP, BOTTOM
    }

    init {
        // A FrameLayout, being a ViewGroup, skips onDraw by default; this call turns drawing on so
        // the bubble is painted.
        setWillNotDraw(false)
    }

    init {
        strokeWidth = dpToPx(1f)
        arrowWidth = dpToPx(14f)
        cornerRadius = dpToPx(14f)
        arrowHeight = dpToPx(8f)
        // Must come after the strokeWidth assignment, because the offset is derived from it.
        mStrokeOffset = strokeWidth / 2
    }
}
