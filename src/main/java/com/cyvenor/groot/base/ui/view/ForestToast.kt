/*
 * Shows a centered overlay with a main text and a tip text in an activity's window for a limited
 * time, and keeps at most one instance alive through the companion's current field. Callers get an
 * instance from showToast and then call show, which adds the view to the activity's WindowManager,
 * or re-lays it out if it is already up, and posts a delayed DISMISS message. InnerHandler holds
 * the toast only weakly and calls dismiss when that message arrives. dismiss removes the view,
 * releases the handler and clears current, so the next showToast builds a new instance. The toast
 * also observes the activity's lifecycle and dismisses the current toast on ON_DESTROY.
 */
package com.cyvenor.groot.base.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.base.R
import java.lang.ref.WeakReference

class ForestToast private constructor(
        private val activity: AppCompatActivity?, 
        private var text: CharSequence?, 
        private var tips: CharSequence?, 
        duration: Int, 
        private var mask: Boolean) : LifecycleEventObserver {

    /**
     * Non-positive durations fall back to 1500 ms, so 0 or -5 both give 1500.
     */
    private var duration: Int = if (duration <= 0) 1500 else duration
    private var windowManager: WindowManager? = getWindowManager(activity)
    private var layoutParams: WindowManager.LayoutParams = createLayoutParams(mask)
    private var toastView: View = LayoutInflater.from(activity).inflate(R.layout.layout_toast, null)

    private val textView: TextView = toastView.requireViewById(R.id.toast_text)
    private val tipsView: TextView = toastView.requireViewById(R.id.toast_tips)

    /**
     * Registering as an observer lets ON_DESTROY remove the overlay before the activity's window
     * goes away.
     */
    init {
        activity?.lifecycle?.addObserver(this)
    }

    /**
     * The handler keeps only a weak reference, so a queued DISMISS message does not keep the toast
     * reachable.
     */
    private var handler: InnerHandler? = InnerHandler(this)
    private var showing = false

    /**
     * Nulling windowManager makes a second dismiss skip removal, and clearing current makes the
     * next showToast build a fresh instance instead of reusing this one.
     */
    @Synchronized
    fun dismiss() {
        windowManager?.let {
            try {
                it.removeViewImmediate(toastView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            windowManager = null
        }
        showing = false
        handler?.release()
        handler = null
        current = null
    }

    @Synchronized
    fun show() {
        // Does nothing when there is no activity or it is finishing, so no view is added to a
        // dying window.
        if (activity == null || activity.isFinishing) {
            return
        }
        textView.text = text
        tipsView.text = tips

        // When already visible, the pending dismiss is cancelled and a new one is posted below, so
        // the timer restarts: with 1500 ms, a second show at 1000 ms keeps the toast up until 2500
        // ms.
        if (showing) {
            try {
                windowManager!!.updateViewLayout(toastView, layoutParams)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            handler!!.removeCallbacksAndMessages(null)
        } else {
            showing = true
            try {
                windowManager!!.addView(toastView, layoutParams)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        handler?.sendEmptyMessageDelayed(DISMISS, duration.toLong())
    }

    class InnerHandler(toast: ForestToast) : Handler() {
        private var toastRef: WeakReference<ForestToast>? = WeakReference(toast)

        val toast: ForestToast?
            get() = toastRef?.get()

        /**
         * Clears the reference and drops queued messages, so a late DISMISS cannot reach a toast
         * that is already gone.
         */
        fun release() {
            toastRef?.clear()
            toastRef = null
            removeCallbacksAndMessages(null)
        }

        override fun handleMessage(msg: Message) {
            if (msg.what == DISMISS) {
                toast?.dismiss()
            }
        }
    }

    /**
     * Dismisses whichever toast is current, not necessarily this instance.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            dismissCurrent()
        }
    }

    companion object {
        private var current: ForestToast? = null

        /**
         * The first call creates the toast. Later calls, while one exists, overwrite its content,
         * duration, mask, window manager and params in place, and this path needs a non-null
         * activity. The caller must still call show().
         */
        fun showToast(activity: AppCompatActivity?, text: CharSequence?, tips: CharSequence?, duration: Int, mask: Boolean): ForestToast? {
            if (current == null) {
                current = ForestToast(activity, text, tips, duration, mask)
            } else {
                current?.apply {
                    this.text = text
                    this.tips = tips
                    this.duration = if (duration <= 0) 1500 else duration
                    this.mask = mask
                    windowManager = getWindowManager(activity!!)
                    layoutParams = createLayoutParams(mask)
                }
            }
            return current
        }

        private fun createLayoutParams(mask: Boolean): WindowManager.LayoutParams {
            val params = WindowManager.LayoutParams()
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION
            params.format = PixelFormat.RGBA_8888

            // Without FLAG_NOT_FOCUSABLE, the window can take focus and is touch-modal, so with
            // mask set it blocks touches to the activity underneath.
            if (!mask) {
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            }
            params.gravity = Gravity.CENTER
            // Uses a fixed width of 256 dp converted to pixels, while the height follows the
            // content.
            params.width = 256.dpToPx()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.windowAnimations = R.style.ToastAnim

            return params
        }

        /**
         * Throws when activity is null, because of the non-null assertion.
         */
        private fun getWindowManager(activity: Activity?): WindowManager =
                activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        fun dismissCurrent() {
            current?.dismiss()
        }

    }
}

/**
 * This is the only message code that the handler acts on.
 */
private const val DISMISS = 1
