/*
 * Handles the bridge events for the pre-game team room: joining it, reading it, minimizing it,
 * leaving it, and leaving a game to join a room. Joining goes through startGameTeam, which opens
 * GameTeamActivity on an app-wide coroutine after a delay and passes the room id in a jump URL.
 * The other events hand off to GameTeamManager, and invokeSync always returns null.
 */
package com.cyvenor.groot.third.diana

import android.text.TextUtils
import com.cyvenor.diana.Diana
import com.cyvenor.diana.sdk.api.AbsLocalApiModule
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse
import com.cyvenor.diana.sdk.interfaces.IBridge
import com.cyvenor.diana.sdk.interfaces.ICallback
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.gameteam.GameTeamActivity
import com.cyvenor.groot.gameteam.StartGameBean
import com.cyvenor.groot.gameteam.manager.GameTeamManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import android.content.Intent

class ApiGameTeamModule : AbsLocalApiModule() {
    override fun apis(): Array<out String> {
        return arrayOf(
            "getCurrentPreGameRoom",
            "exitPreGameRoom",
            "minimizePreGameRoom",
            "exitGameAndJoinRoom",
            "joinPreGameRoom"
        )
    }

    override fun gainParams(event: String?, param: JSONObject?): JSONObject {
        return param ?: JSONObject()
    }

    override fun inInvoke(facade: IBridge, event: String, params: JSONObject, callback: ICallback) {
        when (event) {
            "joinPreGameRoom" -> {
                val roomId = params.optString("roomId")
                // The activity launch has no delay, but the reply waits 400 ms on its own
                // coroutine, so the caller hears back after the launch has had time to start.
                startGameTeam(roomId, 0)
                BaseApp.app.createAppScope().launch {
                    delay(400)
                    callback.onSuccess(null)
                }
            }
            "getCurrentPreGameRoom" -> {
                val team = GameTeamManager.getPreGameTeam()
                callback.onSuccess(team)
            }
            "exitGameAndJoinRoom" -> {//厅外配对场景，要退出游戏并加入某个房间
                // All steps share one try block, so if closing the view throws, no room is joined,
                // yet the caller is still told the call succeeded.
                try {
                    facade.dianaFacade.dianaView.dianaRuntime.reportParams.closeType = 2
                    facade.dianaFacade.dianaView.closeSelf(false)
                    val roomId = params.optString("roomId")
                    startGameTeam(roomId)
                } catch (e: Throwable) {
                }
                callback.onSuccess(null)
            }
            "exitPreGameRoom" -> {//退出游戏
                val appid = params.optString("appid")
                GameTeamManager.closeGameTeam()
                Diana.releaseSWRTC()
                // The reply is sent before any new game starts; a missing or empty appid only
                // closes the team.
                callback.onSuccess(null)
                if (!TextUtils.isEmpty(appid)) {
                    GameTeamManager.startGame(StartGameBean(appid))
                }
            }
            "minimizePreGameRoom" -> {//最小化
                GameTeamManager.refreshGameTeamActivity()
                callback.onSuccess(null)
            }
        }
    }

    fun startGameTeam(roomId: String, delay: Long = 1000) {
        BaseApp.app.createAppScope().launch {
            delay(delay)
            val application = BaseApp.app
            val intent = Intent(BaseApp.app, GameTeamActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("jumpUrl", "forestevo://preJoin?roomId=${roomId}")
            }
            application.startActivity(intent)
        }
    }

    override fun invokeSync(
        facade: IBridge,
        event: String,
        param: String
    ): JsBridgeInvokeResponse? {
        return null
    }
}
