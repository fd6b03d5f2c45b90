/*
 * Hosts the flash chat screen in Compose and switches to the regular session chat when an MQTT
 * "friend_unlock" event names both the signed-in user and the chat target. onCreate reads the
 * "bean" extra and starts the event observer, then renders content from the destination route. The
 * observer parses the payload into FlashFriendUnlock, checks both ids, and calls openChat.
 * openChat waits for any running full-screen gift effect to finish, then launches the session chat
 * and closes this activity.
 */
package com.cyvenor.groot.im.ui.flash

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.GrootBaseActivity
import com.cyvenor.groot.arch.R
import com.cyvenor.groot.arch.base.getContentView
import com.cyvenor.groot.arch.base.destRouter
import com.cyvenor.groot.arch.base.setTransparentStatusBar
import com.cyvenor.groot.arch.navigation.Destination
import com.cyvenor.groot.arch.navigation.buildRoutePattern
import com.cyvenor.groot.arch.navigation.startDestination
import com.cyvenor.groot.arch.util.getQueryParam
import com.cyvenor.groot.arch.util.jsonArrayToString
import com.cyvenor.groot.arch.util.orDefault
import com.cyvenor.groot.base.bean.RelationDetail
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.base.giftplayer.FullGiftPlayer
import com.cyvenor.groot.base.mqtt.FlashFriendUnlock
import com.cyvenor.groot.base.mqtt.GrootMqtt
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.ui.IMSessionChatActivity
import com.cyvenor.groot.im.ui.flash.navigation.FlashChat
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.serializer
import org.json.JSONArray

class FlashChatActivity : GrootBaseActivity() {

    var bean: SessionMsgWrapperBean? = null
    /**
     * Read lazily from the "relation" extra; the safe cast gives null when the extra is missing or
     * has another type.
     */
    val relation: RelationDetail? by lazy {
        intent.getSerializableExtra("relation") as? RelationDetail
    }

    @OptIn(InternalSerializationApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()
        // Must be set before any event reaches getTargetId, which reads its session id.
        bean = intent?.getParcelableExtra("bean")
        setupObserver()
        setContent {
            // With no destination route, a FlashChat route with no arguments is built from its
            // serializer.
            val content = destRouter ?: FlashChat::class.serializer().buildRoutePattern(emptyMap(), null)
            FlashChatContent(content, bean, relation)
        }
    }

    /**
     * The route's playerId query parameter, or an empty string, is passed as the orDefault
     * fallback for the bean's session id.
     */
    private fun getTargetId(): String {
        val playerId = destRouter?.let { Uri.parse(it) }?.getQueryParam("playerId") ?: ""
        return bean?.mgImSession?.sessionId.orDefault(playerId)
    }

    private fun openChat(targetPlayerId: String) {
        val fullPlayer = getContentView()?.getTag(R.id.gift_full_effect_view_tag) as? FullGiftPlayer
        val enterChat = { launchSessionChat(targetPlayerId) }
        // A missing player tag counts as no effect running.
        val isEffectRunning = fullPlayer?.hasEffectView() ?: false
        Log.e("siy", "isEffectRunning:$isEffectRunning")
        // 检查 gift_full_effect 播放状态
        if (isEffectRunning) {
            // Entering the chat is deferred until the player's callback fires; its two arguments
            // are ignored.
            fullPlayer?.callback = { _, _ ->
                enterChat()
            }
        } else {
            enterChat()
        }
    }

    private fun setupObserver() {
        // Collection runs in lifecycleScope, so it stops when the activity is destroyed.
        GrootMqtt.events
            .onEach {
                if (it.first != "friend_unlock") return@onEach
                // This suspends inside onEach, so later events wait behind it.
                delay(500)
                Log.d("siy", "收到闪聊解锁：${it.second}")
                // A String payload is parsed directly, a JSONArray is turned into a string first,
                // and any other object goes through Gson and back. Any parse failure yields null,
                // which skips navigation.
                val info: FlashFriendUnlock? = when (it.second) {
                    null -> null
                    else -> try {
                        when (val json: Any? = it.second) {
                            is String -> Gson().fromJson<FlashFriendUnlock>(json, object : TypeToken<FlashFriendUnlock>() {}.type)
                            else -> {
                                val gson = Gson()
                                val jsonStr = when (json) {
                                    is JSONArray -> json.jsonArrayToString()
                                    else -> gson.toJson(json)
                                }
                                gson.fromJson<FlashFriendUnlock>(jsonStr, object : TypeToken<FlashFriendUnlock>() {}.type)
                            }
                        }
                    } catch (e: Exception) {
                        null
                    }
                }
                val currentTargetPlayerId = getTargetId()
                // Both ids must be in pids. For example, pids [A, B] with current user A and
                // target B opens the chat, while target C does nothing.
                val isUnlockCurrentGirl = info?.pids?.firstOrNull { it == GrootIMHelper.getCurrentUserInfo()?.playerId }
                val targetId = info?.pids?.firstOrNull { it == currentTargetPlayerId }
                // An empty id never counts as a match, so a missing target id cannot trigger the
                // switch.
                if (isUnlockCurrentGirl.isNullOrEmpty().not() && targetId.isNullOrEmpty().not()) {
                    openChat(currentTargetPlayerId)
                }
            }
            .catch {

            }.launchIn(lifecycleScope)
    }

    private fun launchSessionChat(targetPlayerId: String) {
        val intent = Intent(this, IMSessionChatActivity::class.java)
        // Brings an existing session chat instance to the front instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.putExtra("playerId", targetPlayerId)
        startActivity(intent)
        overridePendingTransition(0, 0)
        // Removes the flash chat from the back stack after the switch.
        finish()
    }

    companion object {
        fun start(
            destination: Destination,
            relation: RelationDetail? = null,
            sessionMsgWrapperBean: SessionMsgWrapperBean? = null,
            activity: Activity = ActivityStackManager.instance.requireTopActivity(),
            removePendingTransition: Boolean = false,
        ) {
            // These keys match the extras read in onCreate and by relation.
            destination.startDestination(activity, bundleOf("relation" to relation, "bean" to sessionMsgWrapperBean))
            if (removePendingTransition) {
                activity.overridePendingTransition(0, 0)
            }
        }
    }

}
