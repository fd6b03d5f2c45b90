/*
 * Listens on the app-wide MQTT event stream for flash chat invites and shows a recommendation
 * dialog for each one that can be shown. Listening starts in the object's init block, so it begins
 * the first time the object is used. Each invite is parsed, then checked against other open
 * dialogs and rooms. After that the sender's friend info is fetched, and the dialog opens on
 * whichever activity is on top.
 */
package com.cyvenor.groot.view

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.util.jsonArrayToString
import com.cyvenor.groot.base.mqtt.FlashChatInvite
import com.cyvenor.groot.base.mqtt.GrootMqtt
import com.cyvenor.groot.gameteam.manager.GameTeamManager
import com.cyvenor.groot.im.net.imServiceRepo
import com.cyvenor.groot.im.ui.flash.dialog.FlashRecommendDialog
import com.cyvenor.groot.third.diana.DianaEntrance
import com.cyvenor.groot.voice.global.PartyRoomManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONArray

object FlashRecommendManager {

    /**
     * Collection runs in the process lifecycle scope, so it outlives any single screen; events
     * with any other name are ignored.
     */
    init {
        ProcessLifecycleOwner.get().lifecycleScope.launchWhenCreated {
            launch {
                GrootMqtt.events.onEach {
                    if (it.first == "flash_chat_invite") {
                        Log.d("siy", "收到闪聊邀请：${it.second}")
                        val second: Any? = it.second
                        // The payload may be a JSON string, a JSONArray or another object.
                        // Anything that is not a string is turned back into JSON text, so one Gson
                        // parse handles all three. A null payload or a parse failure gives null,
                        // which drops that message without ending the flow.
                        val invite = try {
                            if (second == null) {
                                null
                            } else {
                                if (second is String) {
                                    Gson().fromJson<FlashChatInvite>(
                                        second, object : TypeToken<FlashChatInvite>() {}.type
                                    )
                                } else {
                                    Gson().fromJson<FlashChatInvite>(
                                        if (second is JSONArray) second.jsonArrayToString() else Gson().toJson(second), object : TypeToken<FlashChatInvite>() {}.type
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            null
                        }
                        invite?.also { invite ->
                            showInviteDialog(invite)
                        }
                    }
                }.catch { }.launchIn(this)
            }
        }
    }

    fun noOp() {
        // 调用此方法即可触发 init 中的邀请监听
    }

    fun showInviteDialog(invite: FlashChatInvite) {
        val activity: FragmentActivity? = ActivityStackManager.topActivity as? FragmentActivity
        val dialog: FlashRecommendDialog? =
            activity?.supportFragmentManager?.findFragmentByTag(FlashRecommendDialog.tag) as? FlashRecommendDialog
        // Any one of these checks drops the invite; it is not queued. If the top activity is not a
        // FragmentActivity, the tag lookup gives null and only the other three checks apply.
        if (dialog?.isDialogShowing() == true
            || DianaEntrance.isLaunched()   //当前有狄安娜弹窗
            || PartyRoomManager.isRoomPartyRunning() != null    //当前有开黑房间
            || GameTeamManager.getPreGameTeam() != null) { //当前有开黑弹窗存在
            return
        }
        // The friend lookup suspends, so it runs in the process scope, and the dialog opens only
        // when that lookup returns data.
        ProcessLifecycleOwner.get().lifecycleScope.launchWhenCreated {
            val repo = BaseApp.app.imServiceRepo
            val detail = repo.getFriendInfo(invite.fromPid).data
            detail?.also {
                // The dialog reads the sender from the friend table.
                withContext(Dispatchers.IO) { AppDatabase.getInstance(BaseApp.app).imFriendInfoDao.insertFriend(it) }
                (ActivityStackManager.topActivity as? FragmentActivity)?.also {
                    FlashRecommendDialog.show(it, invite.fromPid, invite.awardNum, invite.sessionId)
                }
            }
        }
    }
}
