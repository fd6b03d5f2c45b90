/*
 * Reports soft keyboard height changes for a view by measuring the window's visible frame on every
 * global layout pass. Once registered as a lifecycle observer, onStart attaches a layout listener
 * and onDestroy detaches it. The listener delegates to the companion function and passes mutable
 * Ref holders, so the cached navigation bar height and the last reported height persist between
 * passes. callback fires only when the measured height differs from the last one.
 */
package com.cyvenor.groot.arch.base

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Ref

class KeyboardChangeObserver(
    private val activity: AppCompatActivity,
    private val view: View,
    private val callback: (isShow: Boolean, height: Int, isFull: Boolean) -> Unit,
) : DefaultLifecycleObserver {
    /**
     * -1 marks the navigation bar height as not yet measured; it is computed on the first layout
     * pass and then reused.
     */
    private val navigationBarHeight = Ref.IntRef().apply { this.element = -1 }
    /**
     * Starts at 0, so a first pass with no keyboard reports nothing.
     */
    private val lastKeyboardHeight = Ref.IntRef()
    private val listener = Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener?>()


    companion object {
        private fun dispatchKeyboardChange(
            navigationBarHeight: Ref.IntRef,
            activity: AppCompatActivity,
            view: View,
            lastKeyboardHeight: Ref.IntRef,
            callback: (isShow: Boolean, height: Int, isFull: Boolean) -> Unit
        ) {
            if (navigationBarHeight.element == -1) {
                navigationBarHeight.element = getNavigationBarHeight(activity)
            }

            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val oldHeight = view.rootView.height

            val dm = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(dm)
            val screenHeight = dm.heightPixels

            // The top of the visible frame is taken as the status bar height.
            val statusBarHeight: Int = rect.top
            // 根布局高度超过屏幕高度加状态栏高度时，视为包含导航栏
            val isFull: Boolean = oldHeight > screenHeight + statusBarHeight
            // Example: root 2400, screen 2280 and top 80 make isFull true, since 2400 > 2360. With
            // a 126 navigation bar, curHeight is 2274, and a visible bottom of 1400 gives a
            // keyboard height of 874. It is reported as shown because 874 > 2400 * 0.15 = 360.
            val curHeight: Int = (oldHeight - (if (isFull) navigationBarHeight.element else 0))
            val visible = rect.bottom

            val keyboardHeight = if (curHeight > visible) {
                curHeight - visible
            } else 0
            // Skipping unchanged heights keeps repeated layout passes from re-invoking callback
            // with the same value.
            if (lastKeyboardHeight.element != keyboardHeight) {
                callback.invoke(keyboardHeight > oldHeight * 0.15, keyboardHeight, isFull)
                lastKeyboardHeight.element = keyboardHeight
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Detaches the listener that onStart stored, if there is one.
        listener.element?.let {
            view.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        listener.element?.let {
            view.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
        listener.element = ViewTreeObserver.OnGlobalLayoutListener {
            dispatchKeyboardChange(
                navigationBarHeight,
                activity,
                view,
                lastKeyboardHeight,
                callback
            )
        }.also { layoutListener ->
            view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }
}
