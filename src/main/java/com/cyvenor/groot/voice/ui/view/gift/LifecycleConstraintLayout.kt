/*
 * A ConstraintLayout (a gift or prop tile) that tells its listener when it is attached to and
 * detached from the window, so a recycled tile can stop its icon animation.
 */
package com.cyvenor.groot.voice.ui.view.gift

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class LifecycleConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    abstract class LifecycleListener {
        open fun onAttached() {}

        /** The tile left the window: its prop icon stops animating. */
        open fun onDetached() {
            showPropIcon()
        }

        open fun showPropIcon() {}
    }

    private var mLifecycleListener: LifecycleListener? = null

    fun setMLifecycleListener(listener: LifecycleListener?) {
        mLifecycleListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mLifecycleListener?.onAttached()
    }

    override fun onDetachedFromWindow() {
        mLifecycleListener?.onDetached()
        super.onDetachedFromWindow()
    }
}
