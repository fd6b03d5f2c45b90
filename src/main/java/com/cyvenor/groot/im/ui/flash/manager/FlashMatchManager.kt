/*
 * Coordinates the flash match feature, which exists either as the FlashMatchActivity in the
 * activity stack or as an app-wide floating view that holds a cached content view. openFlashMatch
 * starts matching and registers one shared IM message listener. showFloat and restoreFloatView
 * move the content between the floating view and the screen. When a stp 7 push names the current
 * player, the listener opens a chat with the other party and calls dismissFlashMatch.
 * dismissFlashMatch removes the listener, the float and the activity together.
 */
package com.cyvenor.groot.im.ui.flash.manager

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.getStatusBarHeight
import com.cyvenor.groot.arch.getScreenLocation
import com.cyvenor.groot.arch.thread.ThreadManager
import com.cyvenor.groot.arch.util.jsonArrayToString
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.ext.ExtCustomTypeStp
import com.cyvenor.groot.im.ext.StpFlashChatData
import com.cyvenor.groot.im.net.imServiceRepo
import com.cyvenor.groot.im.ui.IMSessionChatActivity
import com.cyvenor.groot.im.ui.flash.FlashMatchActivity
import com.cyvenor.groot.im.ui.flash.net.FlashStatus
import com.cyvenor.groot.im.ui.flash.view.FlashMatchFloatView
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.MgImRecvMessagesListener
import com.cyvenor.im.sdk.manager.MgImSdk
import com.cyvenor.im.sdk.base.bean.SessionType
import com.petterp.floatingx.FloatingX
import com.petterp.floatingx.assist.FxDisplayMode
import com.petterp.floatingx.assist.FxGravity
import com.petterp.floatingx.assist.FxScopeType
import com.petterp.floatingx.assist.helper.FxAppHelper
import com.petterp.floatingx.listener.control.IFxAppControl
import com.petterp.floatingx.util.FxScrollImpl
import org.json.JSONArray

/**
 *    desc   : 快速匹配悬浮窗管理器
 */
object FlashMatchManager {

    /**
     * Width in pixels, read from the app's display metrics on first use and then cached, so later
     * changes to the display width are not seen.
     */
    private val screenWidthLazy = lazy { readScreenWidth() }

    private var floatControl: IFxAppControl? = null

    /**
     * A single listener instance, so the add and remove calls in register and unregister refer to
     * the same object.
     */
    private val msgReceiver = MsgReiver()

    private fun readScreenWidth(): Int {
        return BaseApp.getApp().resources.displayMetrics.widthPixels
    }

    private fun getScreenWidth(): Int {
        return screenWidthLazy.value
    }

    /**
     * Reports shown when either form exists: a visible float or a FlashMatchActivity still in the
     * activity stack.
     */
    fun getFlashStatus() = FlashStatus(
        suspended = floatControl?.isShow() == true || getFlashMatchActivity() != null
    )

    fun cancelFloat() {
        if (floatControl?.isShow() == true) {
            floatControl?.cancel()
        }
    }

    /**
     * The listener is registered only when neither the float nor the activity exists, so reopening
     * never adds it twice. With a visible float, the activity is started again. With only the
     * activity present, finishAndKeep is called on it.
     */
    fun openFlashMatch(activity: Activity) {
        if (floatControl?.isShow() == true || getFlashMatchActivity() != null) {
            if (floatControl?.isShow() == true) {
                FlashMatchActivity.start(activity)
            } else {
                getFlashMatchActivity()?.finishAndKeep()
            }
        } else {
            registerMsgListener()
            FlashMatchActivity.start(activity)
        }
    }

    /**
     * Removes the listener first, so no further match push can trigger a second dismissal while
     * the float and activity are torn down.
     */
    fun dismissFlashMatch() {
        unregisterMsgListener()
        cancelFloat()
        getFlashMatchActivity()?.releaseAndFinish()
    }

    fun getFlashMatchActivity(): FlashMatchActivity? {
        return ActivityStackManager.instance.findActivity(FlashMatchActivity::class.java)
    }

    private fun registerMsgListener() {
        MgImSdk.getInstance().addRecvMessagesListener(msgReceiver)
    }

    private fun unregisterMsgListener() {
        MgImSdk.getInstance().removeRecvMessageListener(msgReceiver)
    }

    /**
     * Returns null when there is no control or its view is not a FlashMatchFloatView. Otherwise it
     * returns what that view's restoreCacheView gives back.
     */
    fun restoreFloatView(): View? {
        val view = floatControl?.getView()
        return (view as? FlashMatchFloatView)?.restoreCacheView()
    }

    /**
     * A null cacheView does nothing. A new control wrapping a FlashMatchFloatView is built only
     * when none exists or the current one is hidden. A showing control is reused, and show() is
     * called in both cases.
     */
    fun showFloat(cacheView: View?) {
        if (cacheView == null) return
        if (floatControl == null || floatControl?.isShow() != true) {
            val builder = FxAppHelper.builder()
            builder.setContext(BaseApp.getApp())
            builder.setLayoutView(createFloatView(cacheView))
            builder.setScopeType(FxScopeType.APP)
            builder.setTag("flash_match_float_tag")
            builder.setGravity(FxGravity.RIGHT_OR_BOTTOM)
            builder.setOffsetXY(0f, -500f)
            builder.setDisplayMode(FxDisplayMode.Normal)
            // Taps go to onFloatTap, and the onUp override calls snapToNearestEdge when the finger
            // lifts.
            builder.setOnClickListener { onFloatTap(it) }
            builder.setScrollListener(object : FxScrollImpl() {
                override fun onUp() {
                    snapToNearestEdge()
                }
            })
            floatControl = FloatingX.install(builder.build())
        }
        floatControl?.show()
    }

    /**
     * If floatControl?.getTopActivity() yields an activity, that activity is passed to openFlashMatch. Because
     * the float is visible at this point, this restarts FlashMatchActivity.
     */
    private fun onFloatTap(view: View?) {
        floatControl?.getTopActivity()?.let {
            openFlashMatch(it)
        }
    }

    private fun createFloatView(cacheView: View): View {
        return FlashMatchFloatView(BaseApp.getApp()).apply {
            setCacheView(cacheView)
        }
    }

    /** 松手后吸附到离得近的屏幕左右边缘 */
    private fun snapToNearestEdge() {
        // x is the view's left edge in screen coordinates, not its centre. For example, with width
        // 1080 the centre is 540, and a view whose left edge is at 600 goes right. y has the
        // status bar height subtracted.
        val screenCenterX = getScreenWidth() / 2f
        val location = floatControl?.getView()?.let { getScreenLocation(it) }
        val x = location?.x?.toFloat() ?: 0f
        val y = ((location?.y ?: 0) - getStatusBarHeight(BaseApp.getApp())).toFloat()

        val flashView = floatControl?.getView() as? FlashMatchFloatView

        // The right side gets rotation 0 and screen width as x. The left side gets rotation 180
        // and x 0. An exact tie is treated like the right side.
        when {
            x > screenCenterX -> {
                flashView?.rotationBackground(0f)
                floatControl?.move(getScreenWidth().toFloat(), y)
            }

            x < screenCenterX -> {
                flashView?.rotationBackground(180f)
                floatControl?.move(0f, y)
            }

            else -> {
                flashView?.rotationBackground(0f)
                floatControl?.move(getScreenWidth().toFloat(), y)
            }
        }
    }

    private class MsgReiver : MgImRecvMessagesListener {
        /**
         * Empty or null batches are ignored. Parsing is deferred through ThreadManager's post
         * instead of running inside the SDK callback.
         */
        override fun onRecvMessages(msgList: List<MgImMessage?>?) {
            if (!msgList.isNullOrEmpty()) {
                ThreadManager.getInstance().post {
                    dispatchStp(msgList)
                }
            }
        }

        private fun dispatchStp(msgList: List<MgImMessage?>) {
            msgList.forEachIndexed { _, message ->
                val stpCustomBean = message?.extension?.let {
                    try {
                        Gson().fromJson<ExtCustomTypeStp>(it, object : TypeToken<ExtCustomTypeStp>() {}.type)
                    } catch (e: Exception) {
                        null
                    }
                }
                // stp 为 7 时是匹配成功的推送
                if (stpCustomBean?.stp == ExtCustomTypeStp.STP_FLASH_CHAT_NOTICE) {
                    Log.d("FlashMatch", "收到匹配成功的推送：" + stpCustomBean)
                    // data may arrive as a JSON string, a JSONArray or another object. Non-strings
                    // are first re-serialised to JSON and then parsed. Any failure gives null, and
                    // no branch below matches.
                    val stpData = stpCustomBean?.data?.let {
                        try {
                            if (it is String) {
                                Gson().fromJson<StpFlashChatData>(it, object : TypeToken<StpFlashChatData>() {}.type)
                            } else {
                                val gson = Gson()
                                val json = if (it is JSONArray) it.jsonArrayToString() else gson.toJson(it)
                                gson.fromJson<StpFlashChatData>(json, object : TypeToken<StpFlashChatData>() {}.type)
                            }
                        } catch (e: Exception) {
                            null
                        }
                    }
                    val userInfo = GrootIMHelper.getCurrentUserInfo()
                    val playerId = userInfo?.playerId ?: ""
                    // The current player is matched against both ends of the pair, and the chat
                    // opens with the other end. If neither pid matches, the push is ignored and
                    // matching continues.
                    if (playerId == stpData?.fromPid) {
                        createEmptySession(stpData?.toPid ?: "")
                        openChatSession(stpData?.toPid ?: "")
                        dismissFlashMatch()
                    } else if (playerId == stpData?.toPid) {
                        createEmptySession(stpData?.fromPid ?: "")
                        openChatSession(stpData?.fromPid ?: "")
                        dismissFlashMatch()
                    }
                }
            }
        }

        /**
         * Runs in the process lifecycle scope once it is at least created. It fetches the friend's
         * profile and adds an empty recent session, with the nickname defaulting to an empty
         * string.
         */
        private fun createEmptySession(targetPlayerId: String) {
            if (targetPlayerId.isEmpty()) return
            ProcessLifecycleOwner.get().lifecycleScope.launchWhenCreated {
                val imServiceRepo = BaseApp.getApp().imServiceRepo
                val response = imServiceRepo.getFriendInfo(targetPlayerId)
                val nickName = response.data?.nickName ?: ""
                val avatar = response.data?.avatar
                MgImSdk.getInstance().addEmptyRecentSessionBySession(
                    MgImSession.createNormalSession(
                        targetPlayerId, SessionType.P2P, nickName, avatar
                    )
                )
            }
        }

        /**
         * Needs a top activity to launch from. If there is none, no chat is opened, although
         * dismissal still follows in dispatchStp.
         */
        private fun openChatSession(targetPlayerId: String) {
            if (targetPlayerId.isEmpty()) return
            val activity = ActivityStackManager.instance.getTopActivity() ?: return
            val intent = Intent(activity, IMSessionChatActivity::class.java).apply {
                // If an IMSessionChatActivity is already in the task, it is brought forward
                // instead of being stacked again.
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                putExtra("playerId", targetPlayerId)
            }
            activity.startActivity(intent)
        }

    }

}
