/*
 * Holds the session token and user info in one process-wide instance and keeps other modules in
 * step with them. saveLogin is the single write path: it updates memory, optionally shared
 * preferences, Dolphin's user id, the base module, and in the main process starts MQTT. logout
 * clears that state through clearLoginState, tears down IM, MQTT, the voice room and flash match,
 * then relaunches the app, re-initialises IM and logs out of Diana. openMainOrLogin sends a
 * logged-out user to LoginActivity, and a logged-in one into the Diana app or a caller-supplied
 * block.
 */
package com.cyvenor.groot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.cyvenor.diana.Diana
import com.cyvenor.diana.sdk.main.DianaAppStartupParam
import com.cyvenor.diana.sdk.utils.ProcessUtils
import com.cyvenor.dolphin.bean.MGDolphinSDKModel
import com.cyvenor.dolphin.manager.DolphinManager
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.getVersionName
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.mqtt.GrootMqtt
import com.cyvenor.groot.base.utils.AppBaseInfoUtil
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.ui.flash.manager.FlashMatchManager
import com.cyvenor.groot.third.diana.DianaEntrance
import com.cyvenor.groot.ui.LoginActivity
import com.cyvenor.groot.utils.JsonUtils
import com.cyvenor.groot.utils.MgSoaPushManagerHelper
import com.cyvenor.groot.voice.global.VoiceRoomFloatWindowManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode
import kotlin.Lazy

class LoginUser {

    companion object {

        /**
         * Synchronized lazy init, so concurrent first calls to getInstance all get the same
         * instance.
         */
        val instanceLazy: Lazy<LoginUser> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginUser() }
        fun getInstance(): LoginUser {
            return instanceLazy.value
        }

        val instance: LoginUser
            @JvmName("instanceValue") get() = instanceLazy.value

        /**
         * Time of the last accepted logout in milliseconds; 0 lets the first call through.
         */
        var lastLogoutTime: Long = 0L
    }

    /**
     * An empty token counts as logged out in openMainOrLogin.
     */
    var token = ""

    var userInfo: MgtvBaseUserInfo? = null

    /**
     * Unlike saveLogin, this changes only the in-memory user and the base module; the token,
     * preferences, Dolphin and MQTT are left alone.
     */
    fun updateUserInfo(userInfo: MgtvBaseUserInfo?) {
        this.userInfo = userInfo
        GrootBaseModule.refreshUserInfo(userInfo)
    }

    fun pushLoginEvent(userInfo: MgtvBaseUserInfo?) {
        // Push status is keyed by playerId, with an empty string when no user is set.
        val userId = userInfo?.playerId ?: ""
        MgSoaPushManagerHelper.updatePushStatus(App.app, "login", userId)
    }

    fun saveLogin(
        ctx: Context?,
        token: String,
        userInfo: MgtvBaseUserInfo?,
        refreshSpFile: Boolean = true
    ) {
        this.token = token
        this.userInfo = userInfo
        // The token is also copied onto the user object, so the JSON saved below carries it.
        userInfo?.token = token
        // Passing refreshSpFile false, or a null context, keeps the change in memory only.
        if (refreshSpFile && ctx != null) {
            SPUtil.putShareData(ctx, "token", this.token)
            // A null user is stored as an empty string rather than as JSON.
            SPUtil.putShareData(ctx, "userInfo", if (userInfo == null) "" else JsonUtils.toJson(userInfo))
        }
        // Dolphin gets userId, not the playerId used for push, and an empty string after logout.
        val userId = this.userInfo?.userId ?: ""
        DolphinManager.getInstance().updateDolphin(MGDolphinSDKModel("userId").apply {
            setUi(userId)
        })
        GrootBaseModule.refreshUserInfo(this.userInfo)

        // MQTT is connected only from the main process.
        if (ProcessUtils.isMainProcess()) GrootMqtt.connectAsync()
    }

    fun logout(context: Context) {
        // Ignore repeated logout requests within 3 seconds
        val currentTime = System.currentTimeMillis()
        // For example, a call 1200 ms after the last accepted one returns here, while one 3500 ms
        // after goes on and records the new time.
        if (currentTime - lastLogoutTime < 3000) return
        lastLogoutTime = currentTime

        // This goes through saveLogin with an empty token, which in the main process calls
        // connectAsync; the disconnect below runs after that.
        clearLoginState(context)

        GrootIMHelper.logout2()
        GrootBaseModule.clear()

        GrootMqtt.disconnect()
        VoiceRoomFloatWindowManager.closeRoom(true)
        FlashMatchManager.dismissFlashMatch()

        BaseApp.app.createAppScope().launch {
            // The launcher intent can be null, in which case no restart happens and the IM init
            // and Diana logout still run.
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
            }

            // IM is initialised again with the app version and device id after the logout2 call
            // above.
            GrootIMHelper.initImSdk(
                App.app, App.app.getVersionName(), AppBaseInfoUtil.getDeviceId()
            )

            // Diana.logout runs 50 ms after the restart request and the IM init.
            delay(50)
            Diana.logout()
        }
    }

    fun clearLoginState(ctx: Context) {
        // The push status change must read playerId before saveLogin clears userInfo.
        val userId = userInfo?.playerId ?: ""
        MgSoaPushManagerHelper.updatePushStatus(App.app, "logout", userId)
        saveLogin(ctx, "", null)
    }

    fun openMainOrLogin(ctx: Context?, block: (() -> Unit)? = null) {
        // With a null context nothing happens.
        ctx ?: return
        // Both a user object and a non-empty token are needed to count as logged in.
        if (userInfo == null || TextUtils.isEmpty(token)) {
            val intent = Intent(ctx, LoginActivity::class.java)
            if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
            return
        }

        // prepare runs for every logged-in path, including the caller's block.
        DianaEntrance.prepare()
        // When a block is given it replaces the IM login and the Diana app start.
        if (block != null) {
            block()
            return
        }

        (ctx.applicationContext as? App)?.imModuleLogin()

        // Starts the Diana app with the app id given here and app type 0.
        Diana.startDianaApp(
            ctx,
            DianaAppStartupParam.Builder()
                .setAppId("mghlcd3ct8jubsutu")
                .setAppType(0)
                .build()
        )
    }
}
