/*
 * Builds StateListDrawable backgrounds from rectangular GradientDrawables: a required normal layer
 * plus optional pressed and selected layers, either filled with a solid colour and optional border
 * or with a gradient. Every public size is in dp and goes through dpToPx, and per-corner radii go
 * through buildCornerRadii, which expects values already converted to pixels. States are added in
 * the order pressed, selected, then the empty default last, because a StateListDrawable uses the
 * first entry whose state set matches. A null context returns an empty StateListDrawable with no
 * states.
 */
package com.cyvenor.groot.arch.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import androidx.annotation.ColorInt

/**
 * Drawable 创建辅助类
 *
 * 作用：
 * 1. 快速创建 StateListDrawable
 * 2. 支持：普通 / 按压 / 选中 / 边框 / 圆角 / 四角圆角
 * 3. 可自定义按压颜色，不传且开启 autoPressedColor 时自动加深原色
 */
object DrawableHelper {

    /**
     * 创建带状态的 Drawable（按压变色、边框、圆角）
     *
     * @param context 上下文
     * @param cornerRadius 统一圆角，单位 dp，大于 0 时四个角都用统一圆角
     * @param leftTop 左上角圆角，单位 dp
     * @param rightTop 右上角圆角，单位 dp
     * @param leftBottom 左下角圆角，单位 dp
     * @param rightBottom 右下角圆角，单位 dp
     * @param normalSolidColor 正常状态背景颜色，必须传
     * @param pressSolidColor 按压背景颜色，不传且开启 autoPressedColor 时自动加深原色
     * @param borderColor 边框颜色
     * @param selectedColor 选中状态背景颜色
     * @param borderWidth 边框宽度，单位 dp
     * @param autoPressedColor 是否自动加深按压颜色，默认 false
     * @return StateListDrawable
     */
    fun createStateDrawable(
        context: Context?,

        cornerRadius: Int = 0,
        leftTop: Int = 0,
        rightTop: Int = 0,
        leftBottom: Int = 0,
        rightBottom: Int = 0,

        @ColorInt
        normalSolidColor: Int,

        @ColorInt
        pressSolidColor: Int? = null,

        @ColorInt
        borderColor: Int? = null,

        @ColorInt
        selectedColor: Int? = null,

        borderWidth: Int = 0,
        autoPressedColor: Boolean = false
    ): Drawable {

        val stateListDrawable = StateListDrawable()
        context ?: return stateListDrawable

        // 统一圆角时，按压和选中状态的四个角都使用统一圆角
        val useCornerRadius = cornerRadius > 0
        // Example: cornerRadius 8 with leftTop 4 gives 8 dp on all four corners; cornerRadius 0
        // lets each corner keep its own value.
        val realLeftTop = if (useCornerRadius) cornerRadius else leftTop
        val realRightTop = if (useCornerRadius) cornerRadius else rightTop
        val realLeftBottom = if (useCornerRadius) cornerRadius else leftBottom
        val realRightBottom = if (useCornerRadius) cornerRadius else rightBottom

        val normalDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE

            // 固定：正常状态背景
            setColor(normalSolidColor)

            // 边框
            if (borderColor != null && borderWidth > 0) {
                // The stroke width is converted to px and cut to an int; only the normal layer
                // gets a stroke, while the pressed and selected layers have a fill only.
                setStroke(dpToPx(context, borderWidth.toFloat()).toInt(), borderColor)
            }

            // 圆角逻辑：优先级 统一圆角 > 四角圆角
            if (useCornerRadius) {
                // 统一圆角（四个角都圆）
                this.cornerRadius = dpToPx(context, cornerRadius.toFloat())
            } else {
                // 四角圆角
                cornerRadii = buildCornerRadii(
                    dpToPx(context, leftTop.toFloat()),
                    dpToPx(context, rightTop.toFloat()),
                    dpToPx(context, leftBottom.toFloat()),
                    dpToPx(context, rightBottom.toFloat())
                )
            }
        }

        // Resolution order: an explicit pressSolidColor wins; otherwise, when autoPressedColor is
        // true and normalSolidColor is not 0, the normal colour is darkened; otherwise the result
        // is null and no pressed state is added.
        val pressedBgColor = pressSolidColor ?: if (
            pressSolidColor == null && normalSolidColor != 0 && autoPressedColor
        ) {
            darkenColor(normalSolidColor)
        } else {
            pressSolidColor
        }

        if (pressedBgColor != null) {
            // The corner array is built even for a uniform radius, using the same px values as the
            // normal layer so the shapes line up.
            val checkedDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(pressedBgColor)

                // 按压和正常保持完全相同圆角
                cornerRadii = buildCornerRadii(
                    dpToPx(context, realLeftTop.toFloat()),
                    dpToPx(context, realRightTop.toFloat()),
                    dpToPx(context, realLeftBottom.toFloat()),
                    dpToPx(context, realRightBottom.toFloat())
                )
            }
            // Pressed is added before selected, so a view that is both pressed and selected shows
            // the pressed colour.
            stateListDrawable.addState(
                intArrayOf(android.R.attr.state_pressed),
                checkedDrawable
            )
        }

        selectedColor?.let { color ->
            val selectedDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(color)

                cornerRadii = buildCornerRadii(
                    dpToPx(context, realLeftTop.toFloat()),
                    dpToPx(context, realRightTop.toFloat()),
                    dpToPx(context, realLeftBottom.toFloat()),
                    dpToPx(context, realRightBottom.toFloat())
                )
            }

            stateListDrawable.addState(
                intArrayOf(android.R.attr.state_selected),
                selectedDrawable
            )
        }

        // 默认状态
        stateListDrawable.addState(intArrayOf(), normalDrawable)
        return stateListDrawable
    }

    /**
     * 创建带状态的渐变 Drawable
     *
     * @param colors 必须：渐变颜色数组 IntArray
     * @param orientation 必须：渐变方向
     * @param autoPressedColor 是否自动加深按压颜色
     */
    fun createGradientStateDrawable(
        context: Context?,

        orientation: GradientDrawable.Orientation,
        cornerRadius: Int = 0,
        leftTop: Int = 0,
        rightTop: Int = 0,
        leftBottom: Int = 0,
        rightBottom: Int = 0,

        @ColorInt
        colors: IntArray,

        autoPressedColor: Boolean = false
    ): Drawable {

        val stateListDrawable = StateListDrawable()
        context ?: return stateListDrawable

        val normalDrawable = GradientDrawable(orientation, colors).apply {
            shape = GradientDrawable.RECTANGLE

            if (cornerRadius > 0) {
                this.cornerRadius = dpToPx(context, cornerRadius.toFloat())
            } else {
                cornerRadii = buildCornerRadii(
                    dpToPx(context, leftTop.toFloat()),
                    dpToPx(context, rightTop.toFloat()),
                    dpToPx(context, leftBottom.toFloat()),
                    dpToPx(context, rightBottom.toFloat())
                )
            }
        }

        // Without autoPressedColor the drawable has only the default state and gives no pressed
        // feedback.
        if (autoPressedColor) {
            // Each gradient stop is darkened on its own, keeping the same number of colours and
            // the same orientation.
            val pressColors = IntArray(colors.size) { darkenColor(colors[it]) }
            val pressedDrawable = GradientDrawable(orientation, pressColors).apply {
                shape = GradientDrawable.RECTANGLE

                // 按压和正常保持完全相同圆角
                if (cornerRadius > 0) {
                    this.cornerRadius = dpToPx(context, cornerRadius.toFloat())
                } else {
                    cornerRadii = buildCornerRadii(
                        dpToPx(context, leftTop.toFloat()),
                        dpToPx(context, rightTop.toFloat()),
                        dpToPx(context, leftBottom.toFloat()),
                        dpToPx(context, rightBottom.toFloat())
                    )
                }
            }
            stateListDrawable.addState(
                intArrayOf(android.R.attr.state_pressed),
                pressedDrawable
            )
        }

        stateListDrawable.addState(intArrayOf(), normalDrawable)
        return stateListDrawable
    }

    /**
     * 小工具：自动加深颜色
     * 使用范围：纯色、渐变，按压颜色
     */
    private fun darkenColor(color: Int): Int {
        return try {
            val alpha = Color.alpha(color)
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)

            // Example: red 200, green 100, blue 50 become 176, 88, 44, and alpha is kept
            // unchanged.
            val factor = 0.88

            Color.argb(
                alpha,
                (red * factor).toInt().coerceAtLeast(0),
                (green * factor).toInt().coerceAtLeast(0),
                (blue * factor).toInt().coerceAtLeast(0)
            )
        } catch (t: Throwable) {
            color
        }
    }

    /**
     * DP 转 PX
     * 所有地方单位 dp ，统一用这个转换。唯一计算 dp → px 的方法
     */
    private fun dpToPx(context: Context, dp: Float): Float {
        val resources = context.resources
        // The dp value is scaled by the display density; for example, density 2.0 turns 8 dp into
        // 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }

    /**
     * 统一封装 圆角Radius 逻辑
     *
     * 注意：这里传的是 已经转换成 px 的值！
     *
     * Drawable.cornerRadii 需要一个长度为 8 的数组，表示四个角的 x 和 y 半径：
     * [leftTop.x, leftTop.y, rightTop.x, rightTop.y, rightBottom.x, rightBottom.y, leftBottom.x, leftBottom.y]
     *
     * 为了让四个角的 X/Y 半径一样，我们把 leftTop~ rightTop~ rightBottom~ leftBottom~ 各传两次
     */
    private fun buildCornerRadii(
        leftTop: Float,
        rightTop: Float,
        leftBottom: Float,
        rightBottom: Float
    ): FloatArray {
        // The array runs clockwise from top-left, while the parameters are ordered left-top,
        // right-top, left-bottom, right-bottom, so the two bottom corners are swapped here.
        return floatArrayOf(
            leftTop, leftTop,   // 左上 X / Y
            rightTop, rightTop,   // 右上 X / Y
            rightBottom, rightBottom,     // 右下 X / Y
            leftBottom, leftBottom    // 左下 X / Y
        )
    }
}
