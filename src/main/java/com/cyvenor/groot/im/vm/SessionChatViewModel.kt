/*
 * Backs a one-to-one chat screen. Network lookups (relation, player data, string list, friend
 * info, online state, greetings) go straight to the injected repositories. Message history and
 * resends go through the IM SDK, with SDK results bridged into suspend functions by
 * suspendCancellableCoroutine. Emoji packs are loaded once, from the shared cache or the database,
 * kept in emojiPacks and written back to the shared cache. Analytics events are launched on
 * viewModelScope without the caller waiting.
 */
package com.cyvenor.groot.im.vm

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.EmojiPack
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.bean.RelationDetail
import com.cyvenor.groot.base.repo.ReportRepo
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.net.IMServiceRepo
import com.cyvenor.groot.im.ui.flash.net.FlashApiRep
import com.cyvenor.groot.im.ui.flash.net.InteractGreet
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.bean.MgImLoadMsgSessionsOptions
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.MgImSendMsgListener
import com.cyvenor.im.sdk.manager.MgImSdk
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONException
import org.json.JSONObject
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

@HiltViewModel
class SessionChatViewModel @Inject constructor(
) : BaseViewModel() {

    @Inject
    lateinit var imApiRepo: IMServiceRepo

    @Inject
    lateinit var db: AppDatabase

    @Inject
    lateinit var reportRepo: ReportRepo

    @Inject
    lateinit var flashApiRep: FlashApiRep

    /**
     * playerId defaults to the logged-in user's id, or an empty string when no user is set, and is
     * passed to the repository before targetPlayerId.
     */
    suspend fun  fetchRelationDetail(targetPlayerId: String, playerId:String = GrootBaseModule.userInfo?.playerId ?:"") :Result<RelationDetail> {
        return imApiRepo.fetchRelationDetail(playerId, targetPlayerId)
    }

    suspend fun fetchPlayerData(playerId:String) : ApiResponse<String>{
        return imApiRepo.fetchPlayerData(playerId)
    }

    suspend fun followUser(playerId: String) = imApiRepo.followUser(playerId)

    suspend fun fetchStringList(): ApiResponse<List<String>> {
        return imApiRepo.fetchStringList()
    }

    /**
     * loadMessages passes this to the SDK as the anchor for the next page and only reads it, so
     * the screen has to keep it current.
     */
    var currentMessage: MgImMessage? = null
    /**
     * Empty means packs have not been loaded yet; getEmojiPackList fills it.
     */
    var emojiPacks: MutableList<EmojiPack> = mutableListOf<EmojiPack>()

    /**
     * There are three cases. If the shared cache has packs and this list is empty, the cached list
     * object itself is adopted, so both names refer to one list. If both are empty, packs are
     * loaded from the database on IO. Otherwise the list already held is returned.
     */
    suspend fun getEmojiPackList(): MutableList<EmojiPack> = suspendCancellableCoroutine { cont ->
        if(GrootBaseCacheData.emojiPacks.isNotEmpty() && emojiPacks.isEmpty()){
            emojiPacks = GrootBaseCacheData.emojiPacks
            cont.resume(emojiPacks)
        }
        else if (emojiPacks.isEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                val expireMap = GrootBaseCacheData.expireTimes
                val expireCodes = expireMap.keys.toList()
                // Only packs of type 1 whose codes are keys of the expiry map are queried, each
                // filled with its emojis by a second query; a null result becomes an empty list.
                var packs = db.emojiPackDao.queryPacks(type = 1, codes = expireCodes)?.map {
                    it.emojiList = db.emojiPackDao.queryEmojis(it.packCode)
                    it
                } ?: emptyList<EmojiPack>()
                // keep the order of the cached pack codes
                packs = expireCodes.mapNotNull { packCode ->
                    packs.find { packCode == it.packCode }
                }
                // The reorder above keeps the code order: codes [b, a, c] with stored packs a and
                // b give [b, a], and codes with no stored pack are dropped.
                emojiPacks = packs.toMutableList()
                // The shared list is refilled in place rather than replaced, so the same list
                // object keeps holding the current packs.
                GrootBaseCacheData.emojiPacks.clear()
                GrootBaseCacheData.emojiPacks.addAll(emojiPacks)
                cont.resume(emojiPacks)
            }
        }
        else {
            cont.resume(emojiPacks)
        }
    }

    suspend fun getFriendInfo(playerId: String): ImFriendBean? {
        val response = imApiRepo.getFriendInfo(friendId = playerId)
        return response.data
    }

    suspend fun getUserStateByPlayerId(playerId: String): Int {
        val r = imApiRepo.getUserStates(listOf(playerId))
        // On success the whole returned state map is merged into the helper's map before this
        // player's value is read; a failure or a missing entry gives 0.
        return if(r.isSuccess() && r.data!=null){
            GrootIMHelper.notifyFriendStateChange(r.data!!)
            return r.data?.get(playerId) ?:0
        }
        else 0
    }

    /**
     * The SDK call runs on the calling thread and resumes at once, with reverse order set and at
     * most limit messages (10 by default) requested.
     */
    suspend fun loadMessages(mgImSession: MgImSession, limit: Int = 10): List<MgImMessage> =
        suspendCancellableCoroutine {
            val t = Thread.currentThread().name
            val options = MgImLoadMsgSessionsOptions().apply {
                setReverseOrder(true)
            }

            // 调用 SDK 方法
            val messages = MgImSdk.getInstance()
                .messagesInSession(options, mgImSession, currentMessage, limit)

            // 返回消息列表给协程
            it.resume(messages)
        }

    @Throws(JSONException::class)
    suspend fun sendMessage(session: MgImSession, mgImMessage: MgImMessage): MgImMessage {
        return GrootIMHelper.sendImMessage(session, mgImMessage)
    }

    suspend fun reSendMessage(session: MgImSession, mgImMessage: MgImMessage): MgImMessage {
        val context = GrootIMHelper.getAppContext()
        if(!GrootIMHelper.isLoggedIn()) {
            context.showToast(context.getString(R.string.im_send_msg_failed))
            throw Exception(context.getString(R.string.im_send_msg_failed))
        }

        // The SDK listener is bridged here: success resumes with the returned message, and an
        // error resumes with an Exception carrying the SDK error text.
        return suspendCancellableCoroutine { cont ->
            MgImSdk.getInstance().forwardMessage(mgImMessage, session, object :
                MgImSendMsgListener {
                override fun onSuccess(msg: MgImMessage?) {
                    msg?.let {
                        cont.resume(msg)
                    }
                }

                override fun onError(err: MgImError?) {
                    err?.let {
                        cont.resumeWithException(Exception(err.error))
                    }
                }
            })
        }
    }

    suspend fun sendGreet(targetPlayerId: String, useDiamond: Boolean): ApiResponse<InteractGreet> {
        return flashApiRep.interactGreet(GrootBaseModule.userInfo?.playerId ?:"",targetPlayerId, useDiamond = useDiamond)
    }

    fun reportData(
        ctx: Context,
        pageName: String = "",
        eventName: String = "page",
        elementId: String = "",
        props: JSONObject? = null,
        extras: JSONObject? = null
    ) {
        // The event is sent on viewModelScope, so it is cancelled if the view model is cleared
        // before it finishes.
        viewModelScope.launch {
            reportRepo.sendEvent(ctx, pageName, eventName, elementId, props, extras)
        }
    }
}
