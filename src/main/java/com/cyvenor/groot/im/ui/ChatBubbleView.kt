/*
 * Draws a chat speech-bubble background behind the child views of a FrameLayout, with the pointer
 * arrow on the left edge, and mirrors the drawing horizontally for right-side messages. The
 * constructor reads the size, colour and side, and precomputes the arrow's vertical positions.
 * Each onDraw rebuilds a fill path and an inset stroke path from the current size, then paints the
 * fill and then the stroke with one shared Paint.
 */
package com.cyvenor.groot.im.ui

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
import com.cyvenor.groot.im.R

class ChatBubbleView : FrameLayout {
    private var mPathFill: Path = Path()
    private var mPathStroke: Path = Path()
    private var mRectF = RectF()
    private var strokeWidth = 1F
    private val cornerPathEffect= CornerPathEffect(5f)
    private var isChatRight: Boolean = true
    private var solidColor: Int = Color.parseColor("#FFF395")
    private val paint = Paint()
    private var arrowWidth = 0f
    private var cornerRadius = 0f
    private var arrowHeight = 0f
    private var strokeColor = 0   //描边
    private var mStrokeOffset = 0f  //描边 绘制的偏移量
    /**
     * Vertical positions of the arrow: NA is where the arrow starts, HA is its tip and FA is where
     * it ends. At density 2, NA = 0.5 + 16 + 10 = 26.5 px, HA = 26.5 + 12 = 38.5 and FA = 26.5 +
     * 24 = 50.5.
     */
    private var mUpperHeightNA = 0f // (offset + corner radius + upperArrow) ie: NA = normal arrow
    private var mUpperHeightHA = 0f
    private var mUpperHeightFA = 0f

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // A ViewGroup skips onDraw by default, so without this the bubble would never be painted.
        setWillNotDraw(false)
        strokeWidth = 0.5f.dpToPx()
        arrowWidth = 6f.dpToPx()
        cornerRadius = 8f.dpToPx()
        arrowHeight = 12f.dpToPx()

        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.ChatBubbleView).apply {
                isChatRight = getBoolean(R.styleable.ChatBubbleView_isRight, true)
                solidColor =
                    getColor(R.styleable.ChatBubbleView_fillColor, Color.parseColor("#FFF395"))
                // The default of 0 is fully transparent, so no stroke shows unless a colour is
                // given in XML or through setBubbleStyle.
                strokeColor = getColor(R.styleable.ChatBubbleView_strokeColor, 0)
                // The TypedArray has to be recycled after the attributes are read, and nothing
                // reads it afterwards.
                recycle()
            }
        }
        // The stroke is centred on its path, so the stroke path is inset by half the stroke width
        // to keep the whole line inside the view's bounds.
        mStrokeOffset = strokeWidth / 2
        //构建单个箭头的上半高
        mUpperHeightNA = mStrokeOffset + cornerRadius + 5f.dpToPx()
        mUpperHeightHA = mUpperHeightNA + arrowHeight / 2
        mUpperHeightFA = mUpperHeightNA + arrowHeight
    }

    /**
     * This runs after fillCanvas on the same Paint, so it keeps that call's anti-alias, dither and
     * corner path effect.
     */
    private fun drawStroke(canvas: Canvas, paint: Paint) {
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = strokeWidth
        canvas.drawPath(mPathStroke, paint)
    }

    /**
     * 填充气泡
     * @param canvas
     * @param paint
     */
    private fun fillCanvas(canvas: Canvas, paint: Paint) {
        paint.color = solidColor
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.isDither = true
        paint.pathEffect = (cornerPathEffect)
        canvas.drawPath(mPathFill, paint)
    }

    /**
     * 构建气泡填充的Path  描边对其有所偏移
     * @param w
     * @param h
     */
    private fun resizeFillPath(w: Float, h: Float) {
        val cr = cornerRadius
        val a = arrowWidth

        // Reset clears the previous frame's contours, because this path is rebuilt on every draw.
        mPathFill.reset()
        //画笔移动到箭头上的位置
        mPathFill.moveTo(a, mUpperHeightFA)
        //画线到箭头的点位置
        mPathFill.lineTo(0f, mUpperHeightHA)
        //提笔再回位置
        mPathFill.lineTo(a, mUpperHeightNA)
        //画线到到角落上 开始画圆弧
        mPathFill.lineTo(a, cr)
        //矩形的上下左右坐标
        mRectF.set(a, 0f, a + cr, cr)
        //画左上角
        mPathFill.arcTo(mRectF, 180f, 90f)
        //再画线到右上角
        mPathFill.lineTo(w - cr, 0f)
        // Kotlin's indexed assignment calls RectF.set(left, top, right, bottom), so this sets the
        // rect to (w - cr, 0, w, cr).
        mRectF[w - cr, 0f, w] = cr
        //画右上角
        mPathFill.arcTo(mRectF, 270f, 90f)
        //再画线到右下角
        mPathFill.lineTo(w, h - cr)
        mRectF[w - cr, h - cr, w] = h
        //画右下角
        mPathFill.arcTo(mRectF, 0f, 90f)
        //画线到左下角
        mPathFill.lineTo(a + cr, h)
        mRectF[a, h - cr, a + cr] = h
        //画左下角
        mPathFill.arcTo(mRectF, 90f, 90f)
        //合并
        mPathFill.close()
    }

    /**
     * 描边的路径
     * @param w
     * @param h
     */
    private fun resizeStrokePath(w: Float, h: Float) {
        //描边偏量
        val NS = mStrokeOffset
        val cr = cornerRadius
        val a = arrowWidth
        mPathStroke.reset()
        mPathStroke.moveTo(a + NS, mUpperHeightFA)
        mPathStroke.lineTo(NS, mUpperHeightHA)
        mPathStroke.lineTo(a + NS, mUpperHeightNA)
        mPathStroke.lineTo(a + NS, cr)
        // This has the same shape as the fill path, with every edge moved inward by NS, so the
        // stroke traces just inside the fill outline.
        mRectF[a + NS, NS, a + cr - NS] = cr - NS //偏移量 为宽高多去一个偏移量
        mPathStroke.arcTo(mRectF, 180f, 90f)
        mPathStroke.lineTo(w - cr, NS)
        //画右上角
        mRectF[w - cr + NS, NS, w - NS] = cr - NS
        mPathStroke.arcTo(mRectF, 270f, 90f)
        mPathStroke.lineTo(w - NS, h - cr)
        //画右下角
        mRectF[w - cr + NS, h - cr + NS, w - NS] = h - NS
        mPathStroke.arcTo(mRectF, 0f, 90f)
        mPathStroke.lineTo(a + cr, h - NS)
        //画左下角
        mRectF[a + NS, h - cr + NS, a + cr - NS] = h - NS
        mPathStroke.arcTo(mRectF, 90f, 90f)
        mPathStroke.close()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Both paths are rebuilt from the current width and height on every draw, so size changes
        // need no separate hook.
        resizeStrokePath(width.toFloat(), height.toFloat())
        resizeFillPath(width.toFloat(), height.toFloat())
        canvas.save()
        //scale
        if (isChatRight) {
            // Mirroring around the horizontal centre moves the arrow from the left edge to the
            // right edge while the path code stays the same.
            canvas.scale(-1F, 1F, width / 2F, height / 2F)
        }
        // The fill is drawn first so that the stroke is painted over its edge.
        fillCanvas(canvas, paint)
        drawStroke(canvas, paint)
        canvas.restore()
    }

    /**
     * The default stroke colour of 0 is transparent, which removes the outline. Calling invalidate
     * schedules a redraw with the new colours.
     */
    fun setBubbleStyle(fillColor: Int, strokeColor: Int = 0) {
        this.solidColor = fillColor
        this.strokeColor = strokeColor
        invalidate()
    }


}
