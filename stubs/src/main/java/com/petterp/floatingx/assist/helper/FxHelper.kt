/*
 * Stand-in for FloatingX's helpers (com.petterp.floatingx, Petterpx/FloatingX, not on Maven Central):
 * a floating view laid over an activity's content (FxScopeHelper.toControl) or over every resumed
 * activity but the blacklisted ones (FxAppHelper + FloatingX.install), at a gravity and offset,
 * draggable in Normal mode, with click and drag listeners.
 */
package com.petterp.floatingx.assist.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.petterp.floatingx.assist.FxDisplayMode
import com.petterp.floatingx.assist.FxGravity
import com.petterp.floatingx.assist.FxScopeType
import com.petterp.floatingx.listener.control.IFxAppControl
import com.petterp.floatingx.listener.control.IFxScopeControl
import com.petterp.floatingx.util.FxScrollImpl
import java.lang.ref.WeakReference

/**
 * Builders copy gravity, offset, display mode and listeners into a helper through fill, and attach
 * then adds the layout view to a container at that gravity, with the offsets applied as
 * translation. In Normal mode a touch listener moves the view by each raw pointer delta, and an up
 * with no movement counts as a click; ClickOnly keeps only the click and DisplayOnly keeps
 * neither. FxScopeHelper's control attaches the view to one activity's content frame.
 * FxAppHelper's AppControl registers for activity lifecycle callbacks when it is built and holds
 * the last resumed activity weakly. While it is showing, AppControl re-attaches the view on each
 * resume and detaches it on blacklisted activities, and cancel unregisters the callbacks and drops
 * the tag from FloatingXControls.
 */
open class FxBasisHelper {
    var layoutView: View? = null
    var gravity: FxGravity = FxGravity.DEFAULT
    var offsetX = 0f
    var offsetY = 0f
    var displayMode: FxDisplayMode = FxDisplayMode.Normal
    var clickListener: View.OnClickListener? = null
    var scrollListener: FxScrollImpl? = null

    open class Builder<B : Builder<B, H>, H : FxBasisHelper> {
        protected var view: View? = null
        private var gravity = FxGravity.DEFAULT
        private var x = 0f
        private var y = 0f
        private var mode = FxDisplayMode.Normal
        private var click: View.OnClickListener? = null
        private var scroll: FxScrollImpl? = null

        @Suppress("UNCHECKED_CAST")
        private fun self(block: () -> Unit): B { block(); return this as B }
        fun setLayoutView(view: View): B = self { this.view = view }
        fun setGravity(gravity: FxGravity): B = self { this.gravity = gravity }
        fun setOffsetXY(x: Float, y: Float): B = self { this.x = x; this.y = y }
        fun setDisplayMode(mode: FxDisplayMode): B = self { this.mode = mode }
        fun setOnClickListener(listener: View.OnClickListener): B = self { click = listener }
        fun setScrollListener(listener: FxScrollImpl): B = self { scroll = listener }

        protected fun fill(helper: H): H = helper.also {
            it.layoutView = view; it.gravity = gravity; it.offsetX = x; it.offsetY = y
            it.displayMode = mode; it.clickListener = click; it.scrollListener = scroll
        }
    }

    /** Adds the view to [container] (removing it from any other parent) at the gravity and offset. */
    @SuppressLint("ClickableViewAccessibility")
    internal fun attach(container: ViewGroup) {
        val view = layoutView ?: return
        if (view.parent === container) return
        (view.parent as? ViewGroup)?.removeView(view)
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity.gravity)
        container.addView(view, lp)
        view.translationX = offsetX
        view.translationY = offsetY
        view.setOnClickListener(if (displayMode == FxDisplayMode.DisplayOnly) null else clickListener)
        if (displayMode != FxDisplayMode.Normal) return
        var lastX = 0f
        var lastY = 0f
        var dragged = false
        view.setOnTouchListener { v, e ->
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> { lastX = e.rawX; lastY = e.rawY; dragged = false; scrollListener?.down() }
                MotionEvent.ACTION_MOVE -> {
                    v.translationX += e.rawX - lastX; v.translationY += e.rawY - lastY
                    if (e.rawX != lastX || e.rawY != lastY) dragged = true
                    lastX = e.rawX; lastY = e.rawY
                    scrollListener?.dragIng(e, e.rawX, e.rawY)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    scrollListener?.onUp()
                    if (!dragged && e.actionMasked == MotionEvent.ACTION_UP) v.performClick()
                }
            }
            true
        }
    }

    internal fun detach() {
        val view = layoutView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
    }

    internal fun moveTo(x: Float, y: Float) {
        offsetX = x; offsetY = y
        layoutView?.translationX = x
        layoutView?.translationY = y
    }
}

class FxScopeHelper : FxBasisHelper() {
    class Builder : FxBasisHelper.Builder<Builder, FxScopeHelper>() {
        fun build(): FxScopeHelper = fill(FxScopeHelper())
    }

    /** A control that shows the view over [activity]'s content. */
    fun toControl(activity: Activity): IFxScopeControl {
        val helper = this
        val container = activity.findViewById<ViewGroup>(android.R.id.content)
        return object : IFxScopeControl {
            private var showing = false
            override fun show() { container?.let { helper.attach(it) }; helper.layoutView?.visibility = View.VISIBLE; showing = true }
            override fun hide() { helper.layoutView?.visibility = View.GONE; showing = false }
            override fun cancel() { helper.detach(); showing = false }
            override fun isShow() = showing
            override fun getView() = helper.layoutView
            override fun move(x: Float, y: Float) = helper.moveTo(x, y)
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FxAppHelper : FxBasisHelper() {
    var context: Application? = null
    var scopeType = FxScopeType.APP
    var tag = "FX_DEFAULT_TAG"
    val blackList = mutableSetOf<String>()

    class Builder : FxBasisHelper.Builder<Builder, FxAppHelper>() {
        private var context: Application? = null
        private var scopeType = FxScopeType.APP
        private var tag = "FX_DEFAULT_TAG"
        private val blackList = mutableSetOf<String>()

        fun setContext(context: Application) = apply { this.context = context }
        fun setScopeType(type: FxScopeType) = apply { scopeType = type }
        fun setTag(tag: String) = apply { this.tag = tag }
        /** Activities (by class name) the floating view is never shown on. */
        fun addInstallBlackClass(vararg names: String) = apply { blackList.addAll(names) }
        fun build(): FxAppHelper = fill(FxAppHelper()).also {
            it.context = context; it.scopeType = scopeType; it.tag = tag; it.blackList.addAll(blackList)
        }
    }

    internal fun toControl(): IFxAppControl = AppControl(this)

    private class AppControl(val helper: FxAppHelper) : IFxAppControl, Application.ActivityLifecycleCallbacks {
        private var showing = false
        private var top: WeakReference<Activity>? = null

        init {
            helper.context?.registerActivityLifecycleCallbacks(this)
        }

        private fun attachTo(activity: Activity?) {
            if (activity == null || activity.javaClass.name in helper.blackList) { helper.detach(); return }
            activity.findViewById<ViewGroup>(android.R.id.content)?.let { helper.attach(it) }
        }

        override fun show() { showing = true; helper.layoutView?.visibility = View.VISIBLE; attachTo(getTopActivity()) }
        override fun hide() { showing = false; helper.detach() }
        override fun cancel() { hide(); helper.context?.unregisterActivityLifecycleCallbacks(this); FloatingXControls.remove(helper.tag) }
        override fun isShow() = showing
        override fun getView() = helper.layoutView
        override fun move(x: Float, y: Float) = helper.moveTo(x, y)
        override fun getTopActivity(): Activity? = top?.get()

        override fun onActivityResumed(activity: Activity) { top = WeakReference(activity); if (showing) attachTo(activity) }
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) { if (top?.get() === activity) top = null }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

/** The app-wide controls by tag. */
internal object FloatingXControls {
    val controls = mutableMapOf<String, IFxAppControl>()
    fun remove(tag: String) { controls.remove(tag) }
}
