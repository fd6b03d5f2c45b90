/*
 * Shows a full-screen page that loads the address passed in the "url" extra into a
 * WebViewContainer, with a top bar showing the page title. Back presses, from the system or from
 * the back icon, first step back through the web history and close the activity only when there is
 * none. The container reports titles through onTitleReceived, which onCreate assigns after
 * starting the load.
 */
package com.cyvenor.groot.base.ui.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.cyvenor.groot.arch.base.getStatusBarHeight
import com.cyvenor.groot.arch.base.setLayoutFullscreen
import com.cyvenor.groot.arch.base.setLightStatusBar
import com.cyvenor.groot.base.R

class WebActivity : AppCompatActivity() {

    companion object {
        /**
         * Callers pass the page address, which travels in the "url" extra that onCreate reads.
         */
        fun start(context: Context, url: String) {
            Intent(context, WebActivity::class.java).apply {
                putExtra("url", url)
                context.startActivity(this)
            }
        }
    }

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // goBack returns false only when the web history is empty, so only then does the
            // activity finish.
            if (!webViewContainer.goBack()) finish()
        }
    }

    lateinit var topContainer: View
    lateinit var tv_title: TextView
    lateinit var webViewContainer: WebViewContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        this.onBackPressedDispatcher.addCallback(this, backCallback)
        topContainer = requireViewById(R.id.container_nav)
        tv_title = requireViewById(R.id.tv_title)
        webViewContainer = requireViewById(R.id.container_wb)
        // The on-screen back icon runs the same callback as the system back press.
        requireViewById<View>(R.id.iv_back).setOnClickListener { goBackOnClick() }
        setLayoutFullscreen()
        setLightStatusBar()
        val statusBarHeight = getStatusBarHeight()
        // Pushes the nav bar down by the status bar height, since the layout is drawn full-screen
        // beneath the status bar.
        val layoutParams = topContainer.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = statusBarHeight
        topContainer.layoutParams = layoutParams
        // With no "url" extra, nothing is loaded.
        this.intent?.getStringExtra("url")?.let(webViewContainer::loadUrl)
        webViewContainer.onTitleReceived = this::updateTitle
    }

    private fun goBackOnClick() {
        backCallback.handleOnBackPressed()
    }

    private fun updateTitle(title: String) {
        tv_title.text = title
    }
}
