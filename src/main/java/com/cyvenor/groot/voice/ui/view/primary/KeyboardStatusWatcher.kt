/*
 * Detects the soft keyboard through an invisible full-window popup whose anchor view reports each
 * global layout. Each layout compares the anchor's height with the height of the window's visible
 * display frame. A gap larger than a third of the screen counts as the keyboard. That gap, minus
 * the status and navigation bar heights, is passed to the constructor callback. The popup is
 * dismissed when the activity is destroyed.
 */
package com.cyvenor.groot.voice.ui.view.primary

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cyvenor.groot.voice.ext.NavigationUtils
import com.cyvenor.groot.voice.ext.navBarHeight
import com.cyvenor.groot.voice.ext.hasNavBar
import com.cyvenor.groot.voice.ext.isFullScreen
import com.cyvenor.groot.voice.ext.isPortrait
import com.cyvenor.groot.voice.ext.screenHeight
import com.cyvenor.groot.voice.utils.StatusBarCompat

/**
 * 用于监听软键盘的显示和隐藏，并获取键盘的高度。
 * 通过监听window的ViewTreeObserver的Global Layout事件，
 * 当改变时会触发键盘的显示或隐藏
 *
 */
class KeyboardStatusWatcher : PopupWindow, ViewTreeObserver.OnGlobalLayoutListener {

    private var keyboardVisible: Boolean = false
    private var keyboardHeight = 0
    /**
     * Starts at 0, so the first layout with a nonzero visible height always runs the check, and
     * later layouts at an unchanged height are skipped.
     */
    private var lastVisibleHeight = 0
    private lateinit var anchorView: Lazy<View>
    private lateinit var contentFrame: Lazy<FrameLayout>
    private lateinit var activity: FragmentActivity
    private lateinit var onKeyboardChanged: (visible: Boolean, keyboardHeight: Int) -> Unit
    private lateinit var logTag: String
    fun getContentFrame() = contentFrame.value
    fun getAnchorView() = anchorView.value

    constructor(
        activity: FragmentActivity,
        onKeyboardChanged: (visible: Boolean, keyboardHeight: Int) -> Unit,
    ) {
        this.activity = activity
        this.onKeyboardChanged = onKeyboardChanged
        logTag = "keyboard_${activity.hashCode()}"
        contentFrame = lazy {
            activity.findViewById<FrameLayout>(Window.ID_ANDROID_CONTENT)
        }
        anchorView = lazy {
            View(activity).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
        isOutsideTouchable = false
        // The popup covers the window, so it lets every touch through to the activity below.
        isTouchable = false
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        // ADJUST_PAN keeps the popup from resizing for the keyboard, so the anchor keeps the full
        // window height while the visible frame shrinks.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        setBackgroundDrawable(ColorDrawable())
        contentView = getAnchorView()
        getAnchorView().viewTreeObserver.addOnGlobalLayoutListener(this)
        // 页面销毁时关闭弹窗
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                this@KeyboardStatusWatcher.dismiss()
            }
        })
        // Shown once the content frame is attached, since the popup needs its window token; only
        // a shown anchor is laid out and reports layouts.
        getContentFrame().post { showAtLocation(getContentFrame(), Gravity.NO_GRAVITY, 0, 0) }
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        getContentFrame().getWindowVisibleDisplayFrame(rect)
        val visibleHeight = rect.bottom - rect.top
        //no change
        if (lastVisibleHeight == visibleHeight) return

        //update visibleHeight
        lastVisibleHeight = visibleHeight
        //current anchor height
        var curAnchorHeight = getAnchorView().height
        val heightDiff = curAnchorHeight - lastVisibleHeight
        // Example: an anchor of 2400 and a visible height of 1500 give a gap of 900; on a 2400
        // screen the threshold is 800, so the keyboard counts as shown.
        if (heightDiff > activity.screenHeight() / 3) {
            //Keyboard is shown.
            keyboardVisible = true
            keyboardHeight = heightDiff
            //如果不是全面屏，需要减去状态栏的高度
            if (!activity.isFullScreen()) {
                // Outside full screen the gap also holds the status bar height, which is taken off
                // here; e.g. 900 minus 80 leaves 820.
                keyboardHeight -= StatusBarCompat.getStatusBarHeight(activity)
            }
            //减去虚拟导航栏的高度
            if (activity.hasNavBar && NavigationUtils.isNavigationBarShown(activity) && activity.isPortrait()) {
                // Only in portrait, with a navigation bar present and shown; e.g. 820 minus 120
                // leaves 700.
                keyboardHeight -= activity.navBarHeight
                Log.d(logTag, "keyboardHeight = $keyboardHeight   ")
            }
        } else {
            //Keyboard is hide.
            keyboardVisible = false
            keyboardHeight = 0
        }
        // Runs on every change of visible height, so callers can get repeated calls with the same
        // visibility.
        onKeyboardChanged.invoke(keyboardVisible, keyboardHeight)
    }
}
