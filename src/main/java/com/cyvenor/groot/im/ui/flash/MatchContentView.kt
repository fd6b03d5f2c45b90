/*
 * Builds a frame that inflates its layout and places a mini-app web container in it, taken from
 * the runtime registered under the current session token. The web view is created lazily on first
 * use in init. A failed lookup therefore leaves the frame without a web view and makes loadUrl a
 * no-op.
 */
package com.cyvenor.groot.im.ui.flash

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cyvenor.diana.sdk.api.webview.WebViewContainer
import com.cyvenor.diana.sdk.main.MiniAppProcess
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.attachToParent
import com.cyvenor.groot.gameteam.R

class MatchContentView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(ctx, attrs, defStyleAttr) {

    private val webContainer by lazy {
        findViewById<ViewGroup>(R.id.game_container)
    }

    /**
     * Null when no runtime, facade or page exists for BaseApp.sessionToken, or when any step
     * throws.
     */
    val webView by lazy {
        try {
            val sessionToken = BaseApp.sessionToken
            val runtime = MiniAppProcess.getInstance().runtimes.get(sessionToken)
            val page = runtime?.facade?.page
            page?.let { WebViewContainer(it.requireContext()).apply {
                this.disabledDetachedFromWindowAutoRelease = true
                this.setPage(it)
            } }
        } catch (throwable: Throwable) {
            null
        }
    }

    fun loadUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        webView?.loadUrl(url)
    }

    init {
        inflate(context, R.layout.game_team_view_layout, this)
        // Runs after inflate so game_container exists when webContainer first looks it up; the web
        // view fills that container.
        webView?.attachToParent(webContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
