/*
 * Hosts a full-screen game team room. If GameTeamManager has a cached view, that view is reused;
 * otherwise a new GameTeamContainer is built to load the room page for the roomId taken from the
 * jumpUrl extra. minimize sets a flag so that onDestroy passes the container to GameTeamManager as
 * a float window, while exitRoom clears that flag before finishing. A process-wide lifecycle
 * observer is registered once through companion state, and entering and minimizing are both
 * reported as gameTeam events.
 */
package com.cyvenor.groot.gameteam

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ProcessLifecycleOwner
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.GrootBaseActivity
import com.cyvenor.groot.arch.base.setTransparentStatusBar
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.removeFromParent
import com.cyvenor.groot.base.baseRepo
import com.cyvenor.groot.gameteam.manager.GameTeamManager
import org.json.JSONObject

class GameTeamActivity : GrootBaseActivity() {
    private val jumpUrl: String? by lazy {
        intent.getStringExtra("jumpUrl")
    }

    var roomId: String? = ""
    /**
     * Read in onDestroy to decide whether the container lives on as a float window.
     */
    private var minimized = false
    var containerView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        val cachedView = GameTeamManager.getCachedView()
        containerView = cachedView ?: GameTeamContainer(BaseApp.getApp()).also {
            roomId = jumpUrl?.let { url -> Uri.parse(url) }
                ?.getQueryParameter("roomId")
            it.loadUrl("/web/room/index.html?roomId=${roomId}")
        }
        // 判断是否加载失败
        if (cachedView == null && (containerView as? GameTeamContainer)?.webView == null) {
            showToast("加载失败，请重试")
            finish()
            return
        }
        // A cached view can still be attached to the float window, and setContentView rejects a
        // view that already has a parent.
        containerView?.removeFromParent()
        setContentView(containerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        GameTeamManager.dismissFloatWindow()
        registerBackPressedCallback()

        // The flag lives in the companion, so only the first activity registers the observer;
        // reset clears both fields, and the next onCreate then registers a fresh observer.
        if (!observerRegistered) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(
                getOrCreateLifecycleObserver()
            )
            observerRegistered = true
        }

        BaseApp.getApp().baseRepo
            .uploadEvent(
                mapOf(
                    "tag" to "gameTeam", "message" to JSONObject().apply {
                        put("cmd", "enterGameTeam")
                        put("roomId", roomId.toString())
                        // 进入前是否已有缓存的悬浮视图
                        put("hasFloatView", (cachedView != null).let {
                            // Reported as 1 when a cached float view was reused, else 0.
                            if (it) 1 else 0
                        })
                        put("msg", "")
                    }.toString()
                )
            )
    }

    override fun onDestroy() {
        // Only a minimize leaves this true; any other finish drops the container.
        if (minimized) {
            GameTeamManager.attachFloatWindow(containerView)
        }
        super.onDestroy()
    }

    fun exitRoom() {
        // Keeps onDestroy from handing the container to the float window.
        minimized = false
        (containerView as? GameTeamContainer)?.webView?.disabledDetachedFromWindowAutoRelease =
            false
        finish()
    }

    fun minimize() {
        BaseApp.getApp().baseRepo
            .uploadEvent(
                mapOf(
                    "tag" to "gameTeam", "message" to JSONObject().apply {
                        put("cmd", "minimize")
                        put("roomId", roomId.toString())
                        put("msg", "")
                    }.toString()
                )
            )
        // Set before finish so onDestroy sees it.
        minimized = true
        finish()
    }

    private fun registerBackPressedCallback() {
        // The callback is enabled and does nothing, so the system back key never closes the room.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 屏蔽系统返回键
            }
        })
    }

    companion object {
        var lifecycleObserver: GameTeamApplicationLifecycleObserver? = null
        private var observerRegistered = false // 标识进程生命周期监听器是否已注册

        fun getOrCreateLifecycleObserver(): GameTeamApplicationLifecycleObserver {
            if (lifecycleObserver == null) {
                lifecycleObserver = GameTeamApplicationLifecycleObserver()
            }
            return lifecycleObserver!!
        }

        fun reset() {
            lifecycleObserver = null
            observerRegistered = false
        }
    }
}
