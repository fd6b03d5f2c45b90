/*
 * When the whole app process stops, reports a toBackground gameTeam event if GameTeamManager has a
 * previous game team. GameTeamActivity registers this observer with ProcessLifecycleOwner.
 */
package com.cyvenor.groot.gameteam

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.base.baseRepo
import com.cyvenor.groot.gameteam.manager.GameTeamManager
import org.json.JSONObject

class GameTeamApplicationLifecycleObserver : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        val top = ActivityStackManager.getTopActivity()
        // 顶部不是组队页时视为有悬浮窗
        val hasFloatView = if (top is GameTeamActivity) 0 else 1
        GameTeamManager.getPreGameTeam()?.run {
            BaseApp.getApp().baseRepo.uploadEvent(
                mapOf(
                    "tag" to "gameTeam", "message" to JSONObject().apply {
                        put("cmd", "toBackground")
                        put("roomId", roomId)
                        put("hasFloatView", hasFloatView.toString())
                        put("msg", "")
                    }.toString()
                )
            )
        } ?: Log.e("gameTeam", "onStop... some err.")
    }
}
