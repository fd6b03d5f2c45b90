/*
 * Coordinates a game-team room across a full-screen GameTeamActivity and a floating banner laid
 * over the tab bar of the page found as MangoMPMActivity1. Incoming JSON messages either refresh
 * the shared currentReadyInfo and the banner, or launch a Diana mini app, after which
 * closeGameTeam tears the room down. When the activity is minimized, the banner keeps the detached
 * web view as its cached view, so the room id can still be found. Every lookup goes through
 * ActivityStackManager, so each step quietly does nothing when the page or activity is absent, and
 * key steps are reported through uploadEvent.
 */
package com.cyvenor.groot.gameteam.manager

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.ProcessLifecycleOwner
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.cyvenor.diana.Diana
import com.cyvenor.diana.sdk.main.DianaAppStartupParam
import com.cyvenor.diana.sdk.main.n.MangoMPMActivity1
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.removeFromParent
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.attachToParent
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.base.baseRepo
import com.cyvenor.groot.gameteam.GameTeamActivity
import com.cyvenor.groot.gameteam.GameTeamContainer
import com.cyvenor.groot.gameteam.PreGameTeam
import com.cyvenor.groot.gameteam.R
import com.cyvenor.groot.gameteam.ReadyInfo
import com.cyvenor.groot.gameteam.StartGameBean
import com.cyvenor.groot.gameteam.view.GameTeamFloatWindowView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal object GameTeamManager {

    /**
     * The same id tags the banner when it is attached and finds it again later, so
     * getFloatWindowView only sees a view placed by attachFloatWindow.
     */
    private val webContainerId: Int = R.id.game_team_web_container
    /**
     * Latest ready state of the current room. onMessageReceived writes it only for a matching
     * room, closeGameTeam clears it, and both the banner and the startGame payloads read it.
     */
    var currentReadyInfo: ReadyInfo? = null

    /**
     * The view argument is not used: the activity starts from whatever is on top of the stack, and
     * nothing happens if the stack is empty.
     */
    fun openGameTeamActivity(view: View?) {
        ActivityStackManager.getTopActivity()?.let {
            val intent = Intent(it, GameTeamActivity::class.java)
            it.startActivity(intent)
        }
    }

    fun startDianaGame(startGameBean: StartGameBean, bundle: Bundle) {
        val app = BaseApp.getApp()
        val appStartupParam = DianaAppStartupParam.Builder()
            .setAppId(startGameBean.miniAppid)
            .build()
        appStartupParam.bundle = bundle
        Diana.startDianaApp(app, appStartupParam)
        // Runs right after the launch, so every game start also exits the room, removes the banner
        // and clears currentReadyInfo.
        closeGameTeam()
    }

    fun closeGameTeam() {
        // The order matters: the activity leaves the room first, then the banner goes and the tab
        // bar alpha is restored, and only then is the shared state reset.
        getGameTeamActivity()?.exitRoom()
        dismissFloatWindow()
        currentReadyInfo = null
        try {
            // Fetching or creating the observer gives removeObserver an instance to remove even if
            // none was registered yet.
            val observer = GameTeamActivity.getOrCreateLifecycleObserver()
            ProcessLifecycleOwner.get().lifecycle.removeObserver(observer)
            GameTeamActivity.reset()
        } catch (e: Exception) {

        }
    }

    fun getPageContentLayout(): RelativeLayout? {
        val dianaPage: Activity? = ActivityStackManager.findActivity(MangoMPMActivity1::class.java)
        return dianaPage?.findViewById(com.cyvenor.groot.base.R.id.diana_page_content)
    }

    fun getGameTeamActivity(): GameTeamActivity? {
        return ActivityStackManager.findActivity(GameTeamActivity::class.java)
    }

    fun getFloatWindowView(): GameTeamFloatWindowView? {
        // A view with this id that is not a GameTeamFloatWindowView is treated as no banner.
        val clutter = getPageContentLayout()?.findViewById<View>(webContainerId)
        if (clutter is GameTeamFloatWindowView) {
            return clutter
        } else {
            return null
        }
    }

    fun dismissFloatWindow() {
        // Puts back the full opacity that attachFloatWindow lowered to 150.
        setTabBarAlpha(255)
        getFloatWindowView()?.removeFromParent()
    }

    fun getPreGameTeam(): PreGameTeam? {
        // The live activity's container comes first. If that has no id, the container cached in
        // the banner is used, and an empty id in both gives null.
        var rid = (getGameTeamActivity()?.containerView as? GameTeamContainer)?.roomId
        if (rid.isNullOrEmpty()) {
            rid = (getCachedView() as? GameTeamContainer)?.roomId
        }
        if (rid.isNullOrEmpty()) {
            return null
        }
        return PreGameTeam(rid)
    }

    fun getCachedView(): View? {
        return getFloatWindowView()?.restoreCacheView()
    }

    /**
     * Returns the pixel height of one line of bold text at textSize sp, measured from font-metrics
     * top to bottom and truncated to an Int. For example, at density 3, a size of 16 becomes a
     * 48px paint size.
     */
    fun getTextHeight(context: android.content.Context, textSize: Int): Int {
        val textPaint = Paint()
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, textSize.toFloat(),
            context.resources.displayMetrics
        )
        textPaint.style = Paint.Style.FILL
        textPaint.isFakeBoldText = true
        val fm = textPaint.fontMetrics
        return (fm.bottom - fm.top).toInt()
    }

    fun refreshGameTeamActivity() {
        getGameTeamActivity()?.minimize()
    }

    fun attachFloatWindow(view: View?) {
        view?.let { webView ->
            val floatWindowView = GameTeamFloatWindowView(webView.context).apply {
                id = webContainerId
                layoutParams = ViewGroup.LayoutParams(
                    ScreenUtils.getScreenWidth(),
                    dpToPx(50)
                )
            }
            // The web view is detached first, because a view can have only one parent before the
            // banner caches it.
            webView.removeFromParent()
            floatWindowView.setCacheView(webView)
            // Shows the last known ready state at once instead of waiting for the next ReadyInfo
            // message.
            floatWindowView.updateView(currentReadyInfo)
            floatWindowView.setThrottledClickListener{
                //进入组队房间
                openGameTeamActivity(it)
            }
            getPageContentLayout()?.run {
                //tabBar透明
                setTabBarAlpha(150)
                val tapbar = findViewById<View>(com.cyvenor.groot.base.R.id.ll_page_tabbar_layout)
                // Uses 56dp when no tab bar is found. A tab bar that has not been laid out yet
                // reports 0.
                val height: Int = tapbar?.height ?: dpToPx(56)
                val tabText = 16
                // Height is tab bar plus one line of 16sp text, plus 10dp below. For example, a
                // 168px bar and 63px text give 231px before the 10dp.
                val tabTextHeight = height + getTextHeight(BaseApp.getApp(), tabText)
                val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    tabTextHeight + dpToPx(10)
                )
                // Aligning left, right and bottom to the tab bar makes the banner cover it from
                // the bottom edge and reach higher than it.
                layoutParams.addRule(
                    RelativeLayout.ALIGN_LEFT,
                    com.cyvenor.groot.base.R.id.ll_page_tabbar_layout
                )
                layoutParams.addRule(
                    RelativeLayout.ALIGN_RIGHT,
                    com.cyvenor.groot.base.R.id.ll_page_tabbar_layout
                )
                layoutParams.addRule(
                    RelativeLayout.ALIGN_BOTTOM,
                    com.cyvenor.groot.base.R.id.ll_page_tabbar_layout
                )

                // Position of the tab bar among the children, or -1 if it is absent, used as the
                // insert position for attachToParent.
                val aboveIndex: Int = (0 until childCount).firstOrNull { i ->
                    getChildAt(i).id == com.cyvenor.groot.base.R.id.ll_page_tabbar_layout
                } ?: -1
                floatWindowView.attachToParent(this, layoutParams, aboveIndex)
            }
        }

    }

    fun setTabBarAlpha(alpha: Int) {
        getPageContentLayout()?.run {
            val tabbar =
                findViewById<ViewGroup>(com.cyvenor.groot.base.R.id.ll_page_tabbar_layout)
            (tabbar)?.getChildAt(0)?.apply {
                val bg = background
                bg.alpha = alpha
                background = bg
            }
        }
    }

    fun startGame(startGameBean: StartGameBean?) {
        // A null bean returns before anything is launched or reported.
        if (startGameBean == null) return
        val bundle = Bundle().apply {
            putBoolean("isFromGameTeam", true)
            // When currentReadyInfo is null, this stores the text "null", not an absent value.
            putString("roomId", currentReadyInfo?.rid.toString())
            putString("appid", startGameBean.miniAppid)
        }
        // With a banner, the launch waits for the banner's startGame callback. Without one, it
        // runs after a fixed 2.8 s delay and switches to Main, because the launch and
        // closeGameTeam touch views.
        if (getFloatWindowView() != null) {
            getFloatWindowView()?.startGame {
                startDianaGame(startGameBean, bundle)
            }
        } else {
            BaseApp.getApp().createAppScope().launch {
                delay(2800L)
                withContext(Dispatchers.Main) {
                    startDianaGame(startGameBean, bundle)
                }
            }
        }
        BaseApp.getApp().baseRepo.uploadEvent(
            mapOf(
                "tag" to "gameTeam", "message" to JSONObject().apply {
                    put("cmd", "startGame")
                    put("roomId", currentReadyInfo?.rid.toString())
                    put("appid", currentReadyInfo?.appid.toString())
                    // Checked again here, after the launch was scheduled, and recorded as 1 or 0.
                    put("hasFloatView", if (getFloatWindowView() == null) 0 else 1)
                    put("msg", "")
                }.toString()
            ))
    }

    fun updateFloatWindow(readyInfo: ReadyInfo?) {
        if (readyInfo != null) {
            getFloatWindowView()?.updateView(readyInfo)
        }
    }

    fun onMessageReceived(jsonStr: String?) {
        if (jsonStr != null) {
            // Non-null input must be valid JSON, because the JSONObject constructor throws
            // otherwise and nothing here catches it.
            val json = JSONObject(jsonStr)
            val eventType = json.optString("eventType")
            var msg = ""
            if (eventType == "ReadyInfo") {
                // A parse failure yields null and keeps the error text in msg for the uploaded
                // event.
                val readyInfo = try {
                    GsonUtils.getGson().fromJson<ReadyInfo>(
                        json.optString("data"),
                        ReadyInfo::class.java
                    )
                } catch (t: Throwable) {
                    msg = t.toString()
                    null
                }
                //同roomID 才更新
                if (getPreGameTeam()?.roomId == readyInfo?.rid) {
                    // If parsing failed and no room id is found, both sides are null, so the state
                    // is cleared, while updateFloatWindow ignores the null.
                    currentReadyInfo = readyInfo
                    updateFloatWindow(readyInfo)
                }
            } else if (eventType == "GameStartNotify") {
                val startGameBean = try {
                    GsonUtils.getGson().fromJson<StartGameBean>(
                        json.optString("data"),
                        StartGameBean::class.java
                    )
                } catch (t: Throwable) {
                    msg = t.toString()
                    null
                }
                // Runs even when parsing failed, and startGame then returns early for the null
                // bean.
                Diana.releaseSWRTC()
                startGame(startGameBean)
            }
            // Only these two event types are reported. msg stays empty unless parsing failed.
            if (eventType == "ReadyInfo" || eventType == "GameStartNotify") {
                BaseApp.getApp().baseRepo.uploadEvent(
                    mapOf(
                        "tag" to "gameTeam", "message" to JSONObject().apply {
                            put("cmd", "onReceiveMsg")
                            put("roomId", currentReadyInfo?.rid.toString())
                            put("appid", currentReadyInfo?.appid.toString())
                            put("event", eventType.toString())
                            put("msg", msg)
                        }.toString()
                    ))
            }
        }
    }
}
