/*
 * Extension helpers for the voice module's views. They cover forwarding ViewPager2 page events to
 * a MagicIndicator, wrapping list items in CheckModel for BRV adapters and unwrapping them again,
 * hit tests in screen coordinates, setting one compound drawable side of a TextView while keeping
 * the other three, and a looping scale animation. The start and stop animation helpers share state
 * through the view tag R.id.voice_breathing_animator.
 */
package com.cyvenor.groot.voice.ext

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.getScreenLocation
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.CheckModel
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * View扩展函数
 */

fun MagicIndicator.bindToViewPager(viewPager2: ViewPager2) {
    // Each call registers one more callback, so binding twice forwards every page event twice.
    viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) = this@bindToViewPager.onPageScrollStateChanged(state)

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            this@bindToViewPager.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) = this@bindToViewPager.onPageSelected(position)
    })
}

/**
 * 获取BindingAdapter，不是BindingAdapter时返回null
 */
fun RecyclerView.getBindingAdapterOrNull(): BindingAdapter? = this.adapter as? BindingAdapter

/**
 * The result is the bottom-centre point on screen. For a view at (100, 200) that is 80 wide and 40
 * high, this gives (140, 240).
 */
fun View.screenBottomCenterPoint(): Point {
    return Point(
        getScreenLocation(this).x + this.width / 2,
        getScreenLocation(this).y + this.height
    )
}

/**
 * 获取recyclerView中CheckModel包装的数据.
 */
fun RecyclerView.getCheckedModelData(): List<Any?>? {
    // Items that are not CheckModel are dropped, and no checked flag is tested, so every wrapped
    // item's data is returned. The result is null when the adapter has no models.
    return bindingAdapter.models?.filterIsInstance<CheckModel<*>>()
        ?.map {
            it.data
        }
}

/* 判断屏幕坐标点是否在View的可见区域内 */
fun View.isPointInVisibleRect(rawX: Float, rawY: Float): Boolean {
    val rect = Rect()
    // A view that is entirely hidden or clipped has no visible rect and never contains the point.
    if (!getGlobalVisibleRect(rect)) {
        return false
    }
    // Raw coordinates are truncated toward zero, so 99.9 is tested as 99.
    return rect.contains(rawX.toInt(), rawY.toInt())
}

/** The same, with the text view passed first (as the audience sheet's tab titles call it). */
@JvmName("setBottomDrawableOf")
fun setBottomDrawable(textView: TextView, drawable: Drawable?, w: Int?, h: Int?) = textView.setBottomDrawable(drawable, w, h)

fun TextView.setBottomDrawable(drawable: Drawable?, w: Int?, h: Int?) {
    // compoundDrawables holds the left, top, right and bottom drawables in that order. The three
    // unchanged sides are passed back as they are.
    val drawables = compoundDrawables
    if (drawable != null && w != null && h != null) {
        // setCompoundDrawables relies on bounds that are already set. When w or h is null, the
        // drawable keeps whatever bounds it had.
        drawable.setBounds(0, 0, w, h)
    }
    setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawable)
}

fun TextView.setLeftDrawable(
    drawable: Drawable?,
    w: Int?,
    h: Int?,
    drawableColor: Int?
) {
    val drawables = compoundDrawables
    if (drawableColor != null && drawable != null) {
        // SRC_IN paints the colour only where the drawable has pixels, so its shape and alpha are
        // kept.
        drawable.colorFilter =
            PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN)
    }
    if (drawable != null && w != null && h != null) {
        drawable.setBounds(0, 0, w, h)
    }
    setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3])
}

fun TextView.setLeftDrawableRes(@DrawableRes res: Int?, w: Int? = null, h: Int? = null, drawableColor: Int? = null) {
    // A null res yields a null drawable, which clears the left side. When w or h is omitted, the
    // drawable's intrinsic size is used.
    val drawable = res?.let { ContextCompat.getDrawable(BaseApp.app, it) }
    val lw = w ?: drawable?.intrinsicWidth
    val lh = h ?: drawable?.intrinsicHeight
    setLeftDrawable(drawable, lw, lh, drawableColor)
}

fun TextView.setRightDrawable(
    drawable: Drawable?,
    w: Int?,
    h: Int?,
    drawableColor: Int?
) {
    val drawables = compoundDrawables
    if (drawableColor != null && drawable != null) {
        drawable.colorFilter =
            PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN)
    }
    if (drawable != null && w != null && h != null) {
        drawable.setBounds(0, 0, w, h)
    }
    setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3])
}

fun TextView.setRightDrawableRes(@DrawableRes res: Int?, w: Int? = null, h: Int? = null, drawableColor: Int? = null) {
    val drawable = res?.let { ContextCompat.getDrawable(BaseApp.app, it) }
    val lw = w ?: drawable?.intrinsicWidth
    val lh = h ?: drawable?.intrinsicHeight
    setRightDrawable(drawable, lw, lh, drawableColor)
}

/**
 * The default sizes are read from the drawable argument itself.
 */
fun TextView.setTopDrawable(
    drawable: Drawable?,
    w: Int? = drawable?.intrinsicWidth,
    h: Int? = drawable?.intrinsicHeight
) {
    val drawables = compoundDrawables
    if (drawable != null && w != null && h != null) {
        drawable.setBounds(0, 0, w, h)
    }
    setCompoundDrawables(drawables[0], drawable, drawables[2], drawables[3])
}

fun TextView.setTopDrawableRes(@DrawableRes res: Int?) {
    val drawable = res?.let { ContextCompat.getDrawable(BaseApp.app, it) }
    setTopDrawable(drawable)
}

fun View.startBreathingAnimation() {
    // The animator is stored in the view's tag so that later start and stop calls reach the same
    // instance.
    val currentAnimator = getTag(R.id.voice_breathing_animator) as? ObjectAnimator
    if (currentAnimator == null) {
        // Over 1400 ms the view grows by 6%, returns to normal size, shrinks by 7% and returns
        // again. The cycle then repeats until cancelled.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("scaleX", 1f, 1.06f, 1f, 0.93f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 1.06f, 1f, 0.93f, 1f)
        ).apply {
            interpolator = LinearInterpolator()
            duration = 1400L
            repeatCount = ValueAnimator.INFINITE
        }
        setTag(R.id.voice_breathing_animator, animator)
        animator.start()
        return
    }
    // An existing animator is restarted only when it is not running, so repeated start calls never
    // stack animators.
    if (!currentAnimator.isRunning) {
        currentAnimator.start()
    }
}

fun View.stopBreathingAnimation() {
    (getTag(R.id.voice_breathing_animator) as? ObjectAnimator)?.cancel()
    // Clearing the tag makes the next start call build a fresh animator.
    setTag(R.id.voice_breathing_animator, null)
}

/**
 * 设置不为空的view可见性
 */
fun Array<View?>.setViewsVisibility(visibility: Int) {
    forEach {
        it?.visibility = visibility
    }
}

/**
 * 给RecyclerView设置CheckModel数据
 */
fun RecyclerView.setRecyclerCheckedModels(models: List<Any>?, checked: Boolean = false, visible: Boolean = false) {
    // A null list leaves the current models untouched. Every item gets the same checked and
    // visible flags.
    models?.map {
        CheckModel(checked, it, visible)
    }?.let {
        this.models = it
    }
}
/**
 * This is the same wrapping as setRecyclerCheckedModels, applied directly to a BindingAdapter.
 */
fun BindingAdapter.setAdapterCheckedModels(models: List<Any>?, checked: Boolean = false, visible: Boolean = false) {
    models?.map {
        CheckModel(checked, it, visible)
    }?.let {
        this.models = it
    }
}
