/*
 * Extension functions shared by views across the app: margin setters, PageRefreshLayout finishing
 * helpers, text builders that put drawables inside character sequences as image spans,
 * reparenting, throttled clicks, dp conversion, alpha fades, screen position, RecyclerView
 * animator tuning and dialog showing wrapped in a Result, plus the short names other parts call
 * them by and a span that writes text on a drawable badge. The refresh helpers decide between an
 * empty or error page and a plain finish based on whether a refresh is running, then post that
 * choice to the view's queue. The span builders share one Spannable.Factory and use ImageSpan with
 * ALIGN_CENTER on API 29 and up, and CenteredImageSpan below that.
 */
package com.cyvenor.groot.arch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.PageRefreshLayout
import com.cyvenor.groot.arch.bean.NoMoreFooter

/**
 * A single factory shared by every span builder below, used to wrap the margin string in a
 * Spannable.
 */
val spannableFactory = Spannable.Factory.getInstance()

fun View.setLeftMargin(marginLeft: Int) {
    // The as? cast gives null when the params are missing or have no margins, and then the call
    // does nothing.
    val marginLayoutParams = this.layoutParams as? ViewGroup.MarginLayoutParams
    marginLayoutParams?.apply {
        this.leftMargin = marginLeft
        // Setting layoutParams again makes the view request a layout, so the new margin is
        // applied.
        layoutParams = marginLayoutParams
    }
}

fun View.setTopMargin(marginTop: Int) {
    val marginLayoutParams =
        this.layoutParams as? ViewGroup.MarginLayoutParams
    marginLayoutParams?.apply {
        this.topMargin = marginTop
        layoutParams = marginLayoutParams
    }
}

/**
 * 结束RefreshLayout的刷新状态
 * 正在刷新且 show 为 true 时显示空页面
 */
fun PageRefreshLayout.finishOrShowEmpty(tag: Any? = null, show: Boolean = true, adapter: BindingAdapter? = null) {
    // The empty page replaces the content only during a pull refresh with show true; otherwise,
    // for example while loading more, the layout just finishes. Both branches are posted, so the
    // change runs on a later main-thread pass.
    if (this.isRefreshing && show) {
        post {
            this.showEmpty(tag)
        }
    } else {
        post {
            this.finishWithNoMoreFooter(adapter)
        }
    }
}

/**
 * The adapter may be null, and then only the finish happens.
 */
fun PageRefreshLayout.finishWithNoMoreFooter(adapter: BindingAdapter?) {
    this.finish(hasMore = false)
    if (adapter != null && adapter.footerCount == 0) {
        adapter.addFooter(NoMoreFooter(), animation = true)
    }
}

fun PageRefreshLayout.finishOrShowError(show: Boolean = true, tag: Any? = null) {
    // Uses the same rule as finishOrShowEmpty, but shows the error page instead.
    if (this.isRefreshing && show) {
        post {
            this.showError(tag)
        }
    } else {
        post {
            this.finishRefresh()
        }
    }
}

fun PageRefreshLayout.finishRefresh() {
    this.finish(false)
}

/**
 * Mirrors finishOrShowError, routing through showErrorAlt and finishRefreshAlt, which call the
 * same showError and finish(false).
 */
fun PageRefreshLayout.finishOrShowErrorAlt(show: Boolean = true, tag: Any? = null) {
    if (this.isRefreshing && show) {
        post {
            this.showErrorAlt(tag)
        }
    } else {
        post {
            this.finishRefreshAlt()
        }
    }
}

fun PageRefreshLayout.showErrorAlt(tag: Any? = null) {
    this.showError(tag)
}

fun PageRefreshLayout.finishRefreshAlt() {
    this.finish(false)
}

fun CharSequence.appendDrawableRes(
    gravity: Int,
    redId: Int,
    isMargin: Boolean = true,
    scale: Float = 1f
): CharSequence {
    val drawable = ContextCompat.getDrawable(BaseApp.app, redId)
    // Scaled sizes are truncated by toInt. For example, a 25x16 px drawable at scale 1.5 becomes
    // 37x24. When the drawable is null, the receiver is returned unchanged.
    val width = (drawable?.intrinsicWidth ?: 0) * scale
    val height = (drawable?.intrinsicHeight ?: 0) * scale
    return drawable?.let {
        appendDrawable(gravity, it, isMargin, width.toInt(), height.toInt())
    } ?: this
}

/**
 * Android 10 及以上使用 ImageSpan 居中对齐
 * 以下使用 CenteredImageSpan
 */
fun CharSequence.appendDrawable(
    gravity: Int,
    drawable: Drawable,
    isMargin: Boolean = true,
    width: Int = drawable.intrinsicWidth,
    height: Int = drawable.intrinsicHeight
): CharSequence {
    // The span covers only the first character, so the image replaces one space and any second
    // space stays as a gap. With START, that gap sits between image and text; otherwise, it trails
    // after the image.
    val margin = if (isMargin) "  " else " "
    val spannableBuilder = SpannableStringBuilder()
    // ImageSpan sizes itself from the drawable's bounds, so they must be set before the span is
    // built.
    drawable.setBounds(0, 0, width, height)
    // Any gravity other than Gravity.START places the image after the text.
    if (gravity == Gravity.START) {
        val spannable = spannableFactory.newSpannable(margin) as Spannable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            spannable.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_CENTER), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            // If building the centered span throws, the margin string is appended with no image on
            // it.
            try {
                spannable.setSpan(CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            } catch (e: Exception) {
            }
        }
        spannableBuilder.append(spannable).append(this)
    } else {
        spannableBuilder.append(this)
        val spannable = spannableFactory.newSpannable(margin) as Spannable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            spannable.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_CENTER), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            try {
                spannable.setSpan(CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            } catch (e: Exception) {
            }
        }
        spannableBuilder.append(spannable)
    }
    return spannableBuilder
}

fun CharSequence.appendDrawables(
    isMargin: Boolean,
    resIds: List<Int>,
    width: Int?,
    height: Int?
): CharSequence {
    // An empty list returns the receiver as it is, without the separating space.
    if (resIds.isEmpty()) {
        return this
    }
    val margin = if (isMargin) "  " else " "
    // One space always separates the text from the first image, and each image then adds its own
    // margin string.
    val spannableBuilder = SpannableStringBuilder().append(this).append(" ")
    resIds.map {
        ContextCompat.getDrawable(BaseApp.app, it)
    }.forEach {
        it?.let {
            // width and height are in dp and are converted for each drawable. Null falls back to
            // the intrinsic pixel size. Drawables that resolve to null are skipped.
            it.setBounds(0, 0, width?.dpToPx(BaseApp.app) ?: it.intrinsicWidth, height?.dpToPx(BaseApp.app) ?: it.intrinsicHeight)
            val spannable = spannableFactory.newSpannable(margin) as Spannable
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                spannable.setSpan(ImageSpan(it, ImageSpan.ALIGN_CENTER), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            } else {
                try {
                    spannable.setSpan(CenteredImageSpan(it), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                } catch (e: Exception) {
                }
            }
            spannableBuilder.append(spannable)
        }
    }
    return spannableBuilder
}

fun View.attachToParent(parent: ViewGroup?, layoutParams: ViewGroup.LayoutParams? = null, index: Int = -1) {
    if (parent == null) return
    // The view is detached first because addView throws for a view that still has a parent. The
    // params used are the argument, then the view's own, then WRAP_CONTENT. Index -1 appends the
    // view at the end.
    this.removeFromParent()
    parent.addView(this, index, layoutParams ?: this.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
}

fun View.setThrottledClickListener(intervalMill: Int = 500, block: (View) -> Unit) {
    this.setOnClickListener(object : View.OnClickListener {
        // Each listener keeps its own timestamp, which starts at 0, so the first click always
        // passes.
        private var lastClickTime = 0L
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // The check is strict. With a 500 ms interval and the last click at 1000, a click at
            // 1500 is ignored and one at 1501 runs. The time is read again after block, so a slow
            // block pushes the window later.
            if (currentTime - lastClickTime > intervalMill) {
                block(v)
                lastClickTime = System.currentTimeMillis()
            }
        }
    })
}

/**
 * Each view gets its own listener, so throttling applies to each view separately, not to the array
 * as a whole.
 */
fun Array<View?>.setThrottledClickListeners(intervalMill: Int = 500, block: (View) -> Unit) {
    for (v in this) {
        v?.setThrottledClickListener(intervalMill, block)
    }
}

fun View.removeFromParent() {
    // Returns without doing anything when there is no parent or the parent is not a ViewGroup.
    val p = this.parent ?: return
    val parentView = (p as? ViewGroup) ?: return
    parentView.removeView(this)
}

fun Int.dpToPx(ctx: Context): Int {
    val fValue = this.toFloat()
    val dm = ctx.resources.displayMetrics
    // The result is truncated. For example, 15 dp at density 2.75 gives 41.25, which becomes 41
    // px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fValue, dm).toInt()
}

/**
 * Alpha is set to startAlpha and the view made visible before the animator starts driving alpha
 * from startAlpha to 1 over duration ms.
 */
fun View.fadeIn(startAlpha: Float = 0f, duration: Long = 200) {
    // 首先清除可能正在进行的任何动画
    this.clearAnimation()

    // 创建新的 ObjectAnimator
    val anim = ObjectAnimator.ofFloat(this, "alpha", startAlpha, 1f)
    anim.duration = duration

    // 设置初始透明度并显示视图
    this.alpha = startAlpha
    this.visibility = View.VISIBLE

    // 开始新的动画
    anim.start()
}

fun View.fadeOut(duration: Long) {
    this.clearAnimation()
    // 创建 ObjectAnimator
    val anim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
    anim.duration = duration

    // 监听动画结束事件，在适当的时间设置 visibility
    anim.addListener(object : AnimatorListenerAdapter() {
        // INVISIBLE keeps the view's layout space. onAnimationEnd also fires when the animator is
        // cancelled.
        override fun onAnimationEnd(animation: Animator) {
            // 动画结束时，隐藏视图
            this@fadeOut.visibility = View.INVISIBLE
        }
    })

    // 开始淡出动画
    anim.start()
}

fun View.screenPoint(): Point {
    val location = IntArray(2)
    // Fills the array with the view's top-left corner in screen pixels.
    this.getLocationOnScreen(location)
    return Point(location[0], location[1])
}

fun RecyclerView.disableItemAnimations(): RecyclerView {
    // Only a DefaultItemAnimator is tuned; a null or other animator is left as it is. Turning off
    // change animations stops the crossfade on item changes. The receiver is returned for
    // chaining.
    if (this.itemAnimator != null && this.itemAnimator is DefaultItemAnimator) {
        (this.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        (this.itemAnimator as DefaultItemAnimator).changeDuration = 0
        (this.itemAnimator as DefaultItemAnimator).addDuration = 0
        (this.itemAnimator as DefaultItemAnimator).removeDuration = 0
        (this.itemAnimator as DefaultItemAnimator).moveDuration = 0
    }
    return this
}

fun DialogFragment.showDialogSafely(manager: FragmentManager, tag: String): Result<DialogFragment> {
    // Any Throwable from show is returned as a failure instead of propagating, such as the
    // IllegalStateException raised after state is saved.
    return try {
        show(manager, tag)
        Result.success(this)
    } catch (e: Throwable) {
        Result.failure(e)
    }
}

fun Array<View?>.setViewsAlpha(alpha: Float) {
    // Null entries are skipped.
    this.forEach {
        it?.apply {
            this.alpha = alpha
        }
    }
}

fun View.getScreenLocation(): Point = screenPoint()

@JvmName("screenLocationOf")
fun getScreenLocation(view: View): Point = view.screenPoint()

fun View.setClickListener(block: (View) -> Unit) = setThrottledClickListener(block = block)

fun View.setSafeClickListener(block: (View) -> Unit) = setThrottledClickListener(block = block)

fun View.singleClick(intervalMill: Int = 500, block: (View) -> Unit) = setThrottledClickListener(intervalMill, block)

fun CharSequence.addDrawableSpan(gravity: Int, dw: Drawable, w: Int = dw.intrinsicWidth, h: Int = dw.intrinsicHeight): CharSequence =
    appendDrawable(gravity, dw, true, w, h)

/**
 * A span that draws the drawable at w by h and the covered text centred on it in textColor, as a
 * badge with its level written on it. Returns null when the size is empty.
 */
fun createDrawableTextSpan(drawable: Drawable, textColor: Int, w: Int, h: Int): ReplacementSpan? {
    if (w <= 0 || h <= 0) return null
    return object : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            fm?.let {
                val pfm = paint.fontMetricsInt
                val mid = (pfm.descent + pfm.ascent) / 2
                it.ascent = minOf(pfm.ascent, mid - h / 2)
                it.descent = maxOf(pfm.descent, mid + h / 2)
                it.top = it.ascent
                it.bottom = it.descent
            }
            return w
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val dTop = (top + bottom - h) / 2
            drawable.setBounds(x.toInt(), dTop, x.toInt() + w, dTop + h)
            drawable.draw(canvas)
            val oldColor = paint.color
            val oldAlign = paint.textAlign
            paint.color = textColor
            paint.textAlign = Paint.Align.CENTER
            val baseline = (top + bottom) / 2f - (paint.descent() + paint.ascent()) / 2f
            text?.let { canvas.drawText(it, start, end, x + w / 2f, baseline, paint) }
            paint.color = oldColor
            paint.textAlign = oldAlign
        }
    }
}

fun View.setThrottledClick(block: (View) -> Unit) = setThrottledClickListener(block = block)

fun View.throttledClick(block: (View) -> Unit) = setThrottledClickListener(block = block)

fun View.throttleClick(block: (View) -> Unit) = setThrottledClickListener(block = block)

fun View.setDebouncedClickListener(block: (View) -> Unit) = setThrottledClickListener(block = block)

fun View.setIntervalClickListener(intervalMill: Int, block: (View) -> Unit) = setThrottledClickListener(intervalMill, block)

fun View.updateMarginTop(marginTop: Int) = setTopMargin(marginTop)

fun View.setViewAlpha(alpha: Float, duration: Long) {
    this.clearAnimation()
    ObjectAnimator.ofFloat(this, "alpha", this.alpha, alpha).apply { this.duration = duration }.start()
}
