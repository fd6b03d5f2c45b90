/*
 * Hosts a web page either inside a running mini app's page context or in the app's own plain web
 * container. start packs appId, src and the display flags into intent extras. onCreate reads those
 * extras, lays out a full-screen view with the top bar pushed below the status bar, and looks up
 * the mini-app runtime for appId. If that runtime has a page, a WebViewContainer is built on it;
 * otherwise the fallback container loads src. Resume and stop send page show and hide events over
 * the JS bridge, and finish destroys the container.
 */
package com.cyvenor.groot.ui.web

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.cyvenor.diana.sdk.api.webview.WebViewContainer
import com.cyvenor.diana.sdk.main.MiniAppProcess
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.base.getStatusBarHeight
import com.cyvenor.groot.arch.base.setLayoutFullscreen
import com.cyvenor.groot.arch.base.setLightStatusBar
import dagger.hilt.android.AndroidEntryPoint

/**
 * Shows the page of a running mini app in a web view, or a plain web container
 * when no such page is available.
 */
@AndroidEntryPoint
class DianaWebViewActivity : Hilt_DianaWebViewActivity() {


    companion object {
        /**
         * The showNav argument is stored under the hideNavigationBar extra, so passing true hides
         * the top bar in onCreate.
         */
        fun start(context: Context, appId: String, url: String, showNav: Boolean, isTransparent: Boolean) {
            val intent = Intent(context, DianaWebViewActivity::class.java)
            intent.putExtra("appId", appId)
            intent.putExtra(
                "src",
                url
            )
            intent.putExtra("hideNavigationBar", showNav)
            intent.putExtra("isTransparent", isTransparent)
            context.startActivity(intent)
        }
    }

    /**
     * This is read lazily, so the intent is consulted on first access inside onCreate.
     */
    private val isTransparent: Boolean by lazy {
        intent.getBooleanExtra("isTransparent", false)
    }

    private val appId: String? by lazy {
        intent.getStringExtra("appId")
    }

    lateinit var tv_title: TextView
    lateinit var container_wb: FrameLayout
    lateinit var topContainer: View
    private var webViewContainer: WebViewContainer? = null

    private var hideNavigationBar: Boolean = false

    /**
     * An enabled callback makes back, and the on-screen back icon, close the whole activity rather
     * than step through web history.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
        }
    }

    /**
     * The container is destroyed and nulled first, so later onStop calls send nothing to a
     * destroyed bridge.
     */
    override fun finish() {
        webViewContainer?.destroy()
        webViewContainer = null
        super.finish()
    }

    override fun onResume() {
        super.onResume()
        // These events reach only a mini-app container; in the fallback case webViewContainer is
        // null, so nothing is sent.
        webViewContainer?.webViewJSBridge?.send("onWebviewPageShow",null)
    }

    override fun onStop() {
        super.onStop()
        webViewContainer?.webViewJSBridge?.send("onWebviewPageHide",null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isTransparent) {
            window?.decorView?.setBackgroundColor(Color.parseColor("#111111"))
        }
        // an intent with cmd "finish" only closes this page
        if (intent?.getStringExtra("cmd")?.let {
                it == "finish"
            } == true) {
            // Returning before setContentView leaves the lateinit views unset. finish only touches
            // webViewContainer, which is still null at this point.
            finish()
            return
        }
        setContentView(R.layout.activity_diana_web)
        onBackPressedDispatcher.addCallback(this, backCallback)

        topContainer = findViewById<View>(R.id.container_nav)!!
        tv_title = findViewById<TextView>(R.id.tv_title)!!
        container_wb = findViewById<FrameLayout>(R.id.container_wb)!!

        findViewById<View>(R.id.iv_back).setOnClickListener {
            backCallback.handleOnBackPressed()
        }

        // Because the layout extends under the status bar, the top container gets a top margin
        // equal to the status bar height.
        setLayoutFullscreen()
        setLightStatusBar()
        val statusBarHeight = getStatusBarHeight()
        val layoutParams = topContainer.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = statusBarHeight
        topContainer.layoutParams = layoutParams
        hideNavigationBar = intent?.getBooleanExtra("hideNavigationBar",false) ?: false
        if (hideNavigationBar) {
            topContainer.visibility = View.GONE
        } else {
            topContainer.visibility = View.VISIBLE
        }

        try {
            // A null appId, a missing runtime or a missing page leaves webViewContainer null, and
            // so does any exception thrown during the lookup, which sends the load down the
            // fallback branch.
            val runtime = MiniAppProcess.getInstance().runtimes[appId]
            val page = runtime?.facade?.page
            if (page != null) {
                webViewContainer = WebViewContainer(page.requireContext())
                webViewContainer?.setPage(page)
                MiniLog.d("DianaWebViewActivity", "load page create by page, appId:$appId")
            }
        } catch (e: Exception) {
            // falls back to the plain web container below
        }

        if (webViewContainer != null) {
            val src = intent?.getStringExtra("src")
            src?.let {
                webViewContainer?.loadUrl(it)
            }
            // The container may already be attached elsewhere, and a View can have only one
            // parent, so it is detached before being added here.
            webViewContainer?.run {
                parent?.let {
                    (it as? ViewGroup)?.removeView(this)
                }
                container_wb.addView(this)
            }
            webViewContainer?.onWebViewTitleReceiverListener = WebViewContainer.OnWebViewTitleReceiverListener {
                tv_title.text = it
            }

        } else {
            val src = intent?.getStringExtra("src")
            // Without a src the fallback adds nothing, leaving the content area empty.
            if(src != null) {
                val ws = com.cyvenor.groot.base.ui.web.WebViewContainer(this)
                ws.loadUrl(src)
                container_wb.addView(ws)
                ws.onTitleReceived = { t: String -> tv_title.text = t }
            }
        }
    }

}
