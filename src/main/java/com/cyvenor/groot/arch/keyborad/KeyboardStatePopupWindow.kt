/*
 * Reports soft keyboard open and close changes for an activity, along with the measured height. A
 * transparent popup sits over the window in resize mode. It is zero pixels wide and full height,
 * so the input method shrinks its visible frame. Each layout pass compares that frame's bottom
 * with the largest bottom seen so far, and the listener is called only when the open state flips.
 * The popup is dismissed when the activity is destroyed.
 */
package com.cyvenor.groot.arch.keyborad

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager.LayoutParams
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.belletor.kulakeyboard.library.util.DensityUtil

class KeyboardStatePopupWindow(
    private val activity: FragmentActivity,
    private val listener: (Boolean, Int) -> Unit,
) : PopupWindow(activity), ViewTreeObserver.OnGlobalLayoutListener {

    private var keyboardVisible = false
    private var maxBottom = 0
    private val rootView: View by lazy { activity.window.decorView.rootView }
    private val layout: FrameLayout by lazy {
        FrameLayout(activity).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT)
            viewTreeObserver.addOnGlobalLayoutListener(this@KeyboardStatePopupWindow)
        }
    }

    init {
        contentView = layout
        softInputMode = LayoutParams.SOFT_INPUT_ADJUST_RESIZE or LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        // Posting waits until the decor view is attached, because showing a popup without a window
        // token fails.
        rootView.post { showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0) }
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                layout.viewTreeObserver.removeOnGlobalLayoutListener(this@KeyboardStatePopupWindow) // 删除布局变化监听器
                dismiss() // 销毁 PopupWindow
            }
        })
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        contentView.getWindowVisibleDisplayFrame(rect)
        // maxBottom only grows, so it keeps the bottom seen with no keyboard: a bottom of 2400
        // followed by 1500 gives a keyboardHeight of 900.
        if (rect.bottom > maxBottom) maxBottom = rect.bottom
        val screenHeight = DensityUtil.getScreenHeight(activity)
        val keyboardHeight = maxBottom - rect.bottom
        // A gap of a quarter of screenHeight or less counts as closed, so small inset changes are
        // ignored.
        val isOpened = keyboardHeight > screenHeight / 4 // keyboard probably opened
        if (!keyboardVisible && isOpened) {
            keyboardVisible = true
            listener(true, keyboardHeight)
        } else if (keyboardVisible && !isOpened) {
            keyboardVisible = false
            listener(false, keyboardHeight)
        }
    }
}
