/*
 * A frame layout that shows every touch event to an outside listener first, so the listener can
 * consume it before children see it; wrap adds one child and returns the group for chaining.
 */
package com.cyvenor.groot.voice.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

class ExternalClickInterceptViewGroup @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(ctx, attrs, defStyleAttr) {
    var dispatchTouchEventListener: ((MotionEvent?) -> Boolean)? = null
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only a true result consumes the event; a null listener or false falls through to normal
        // dispatch.
        if (dispatchTouchEventListener?.invoke(ev) == true) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    fun wrap(view: View?): ExternalClickInterceptViewGroup {
        if (view != null) {
            addView(view)
        }
        return this
    }
}
