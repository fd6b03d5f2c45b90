/*
 * Hosts a web page inside a FrameLayout: construction inflates a layout, then lazily builds a
 * WebViewContainer around the page of the mini-app runtime keyed by BaseApp.sessionToken and
 * attaches it under game_container. loadUrl records the roomId query parameter first, so roomId
 * tracks the last requested URL even when there is no web view.
 */
package com.cyvenor.groot.gameteam

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.cyvenor.diana.sdk.api.webview.WebViewContainer
import com.cyvenor.diana.sdk.main.MiniAppProcess
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.attachToParent
import com.cyvenor.groot.arch.base.applyDefaultSettings

class GameTeamContainer @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr) {

    private val webContainer by lazy { findViewById<ViewGroup>(R.id.game_container) }

    /**
     * Null when no runtime or page matches the token, or when creation throws.
     */
    val webView by lazy {
        try {
            BaseApp.sessionToken.let {
                val page = MiniAppProcess.getInstance().runtimes[it]?.facade?.page
                page?.run {
                    WebViewContainer(requireContext()).apply {
                        disabledDetachedFromWindowAutoRelease = true
                        setPage(page)
                    }
                }
            }
        } catch (e: Throwable) {
            WebView(context).applyDefaultSettings()

            null
        }
    }

    var roomId: String? = null
        private set

    fun loadUrl(url: String) {
        roomId = Uri.parse(url).getQueryParameter("roomId")
        webView?.loadUrl(url)

    }

    init {
        inflate(context, R.layout.game_team_view_layout, this)

        // Runs after inflate so that webContainer can find game_container; reading webView here
        // also triggers its lazy creation.
        webView?.run {
            attachToParent(
                webContainer,
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }
}
