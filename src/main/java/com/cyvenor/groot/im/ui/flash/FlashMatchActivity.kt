/*
 * Shows the flash match web content full screen and decides, when the activity goes away, whether
 * that view is handed on or let go. onCreate reuses the view returned by
 * FlashMatchManager.restoreFloatView, or builds a new MatchContentView when that is null. The two
 * finish methods set keepViewOnDestroy, which onDestroy reads to decide whether to pass the view
 * to FlashMatchManager.showFloat.
 */
package com.cyvenor.groot.im.ui.flash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.GrootBaseActivity
import com.cyvenor.groot.arch.base.setTransparentStatusBar
import com.cyvenor.groot.arch.removeFromParent
import com.cyvenor.groot.im.ui.flash.manager.FlashMatchManager

class FlashMatchActivity : GrootBaseActivity() {

    /**
     * Set only by the finish methods, and always before finish(), because onDestroy reads it.
     */
    private var keepViewOnDestroy = false
    private var contentView: View? = null

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, FlashMatchActivity::class.java))
        }
    }

    private fun registerBackPressedCallback() {
        // Back presses are consumed and ignored.
        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        }
        onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()
        // A newly built view uses the application context rather than this activity, so it holds
        // no reference to the activity if it is handed on in onDestroy.
        val contentView = FlashMatchManager.restoreFloatView() ?: MatchContentView(BaseApp.app).apply {
            loadUrl("/web/h5/index.html#/flash")
        }
        this.contentView = contentView
        // Android throws if a view that still has a parent is added elsewhere, so a reused view
        // must leave its old parent before setContentView.
        contentView.removeFromParent()

        setContentView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        registerBackPressedCallback()

        FlashMatchManager.cancelFloat()
    }

    fun releaseAndFinish() {
        // Clears the keep flag so onDestroy does not pass the view on. It also turns off the web
        // container flag that MatchContentView switches on when it builds the container.
        keepViewOnDestroy = false
        (contentView as? MatchContentView)?.webView?.let {
            it.disabledDetachedFromWindowAutoRelease = false
        }
        finish()
    }

    fun finishAndKeep() {
        keepViewOnDestroy = true
        finish()
    }

    override fun onDestroy() {
        if (keepViewOnDestroy) {
            FlashMatchManager.showFloat(contentView)
        }
        super.onDestroy()
    }
}
