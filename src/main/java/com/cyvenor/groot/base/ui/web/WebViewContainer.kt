/*
 * A FrameLayout that builds its own WebView at construction, lays a 2 dp progress strip over its
 * top edge, and sets up cookies, settings and link handling. The chrome client drives the strip
 * from load progress, and both clients forward the page title to onTitleReceived while the
 * container is attached to a window. Links that are not http or https go to other apps through an
 * ACTION_VIEW intent. Owners call loadUrl and goBack, and detaching from the window removes and
 * destroys the WebView.
 */
package com.cyvenor.groot.base.ui.web

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.util.WebViewUtils
import com.cyvenor.groot.base.R

class WebViewContainer @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr) {

    private val progressBar = WebViewProgress(context)
    private var webView: WebView

    /**
     * Receives the page title, or an empty string when the WebView has none; it can fire more than
     * once per page, from both the title and the finish events.
     */
    var onTitleReceived: ((String) -> Unit)? = null

    init {
        progressBar.progressDrawable = resources.getDrawable(R.drawable.webview_progress_bar)
        webView = WebView(context)
        webView.setBackgroundColor(context.resources.getColor(android.R.color.transparent))
        // The WebView is added first, so the progress bar added after it draws on top along the
        // upper edge.
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, 2.dpToPx()))
        initWebView()
    }

    private fun initWebView() {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Every update below 100 calls start again, while exactly 100 finishes the strip.
                if (newProgress == 100) {
                    progressBar.finish()
                } else {
                    prepared()
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Passes view.title rather than the title argument, falling back to an empty
                // string.
                if (this@WebViewContainer.isAttachedToWindow && view != null) {
                    onTitleReceived?.invoke(view.title ?: "")
                }
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Reports the title again when the page finishes, so the bar still gets a value if
                // no title event arrived.
                if (this@WebViewContainer.isAttachedToWindow) {
                    onTitleReceived?.invoke(view.title ?: "")
                }
            }

            @RequiresApi(Build.VERSION_CODES.O)
            override fun onRenderProcessGone(
                view: WebView,
                detail: RenderProcessGoneDetail
            ): Boolean {
                super.onRenderProcessGone(view, detail)
                // Returning true tells the WebView the app handled the crashed renderer, so the
                // app process is not killed; the view goes to WebViewUtils first.
                WebViewUtils.destroyWebView(view, detail)
                if (view === webView) {
                    removeView(view)
                    webView = WebView(context)
                    webView.setBackgroundColor(context.resources.getColor(android.R.color.transparent))
                    addView(webView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                    initWebView()
                }
                return true
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                // Only http and https addresses load in place; a "mailto:" link, for example,
                // opens in whatever app handles it, and if none does, the exception is swallowed
                // and the link still counts as handled.
                return if (url.startsWith("http:")
                    || url.startsWith("https:")
                ) {
                    super.shouldOverrideUrlLoading(view, url)
                } else {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        context.startActivity(intent)
                    } catch (_: Exception) {
                    }
                    true
                }

            }
        }
        settingWebView(webView)
    }

    private fun prepared() {
        progressBar.start()
    }

    private fun settingWebView(webView: WebView) {
        val settings = webView.settings
        // Cookies, including third-party ones, are accepted process-wide through the shared
        // CookieManager.
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        // An exception from any setter here skips the rest of this block but not the settings
        // after it.
        try {
            settings.textZoom = 100
            settings.useWideViewPort = true
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            //自适应屏幕宽度
            settings.loadWithOverviewMode = true
            settings.savePassword = false
        } catch (_: Exception) {
        }
        // Media may start playing without a tap, and JavaScript runs on every loaded page.
        settings.mediaPlaybackRequiresUserGesture = false
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.javaScriptEnabled = true
        // These calls act on the container itself, not on the WebView passed in.
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
    }

    /**
     * Steps back one history entry and returns false when there is none, so the caller can close
     * instead.
     */
    fun goBack(): Boolean {
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            false
        }
    }

    fun loadUrl(src: String) {
        webView.loadUrl(src)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaches the WebView from its parent before destroying it; any failure, such as a null
        // parent on a second detach, is ignored.
        try {
            (webView.parent as ViewGroup).removeView(webView)
            webView.removeAllViews()
            webView.destroy()
        } catch (_: Exception) {
        }
    }

    fun setLoadProgressBarColor(@ColorInt color: Int) {
        // Replaces the drawable set in init with a flat colour.
        progressBar.progressDrawable = ColorDrawable(color)
    }
}
