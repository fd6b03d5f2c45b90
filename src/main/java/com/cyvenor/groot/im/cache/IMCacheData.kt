/*
 * In-memory IM cache shared by the chat screens: friends by player id (loaded from Room), the
 * blacklisted ids, the last session list and its unread counts, the device tag that type 13
 * notifications are checked against, friend change flows and the web page url patterns.
 */
package com.cyvenor.groot.im.cache

import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object IMCacheData {

    // Url patterns filled with String.format (player id, relation id, game id).
    var profileUrl = "https://h5.groupchat.example/profile?playerId=%s"
    var spaceUrl = "https://h5.groupchat.example/space?relationId=%s"
    var inviteUrl = "https://h5.groupchat.example/invite?playerId=%s"
    var battleUrl = "https://h5.groupchat.example/battle?playerId=%s&gameId=%s"

    private val friends = ConcurrentHashMap<String, ImFriendBean>()
    val friendMap @JvmName("friendMapValue") get() = friends
    private val blackIds = CopyOnWriteArrayList<String>()
    private var cacheTag: String? = null
    private var sessionMsgs: List<SessionMsgWrapperBean>? = null
    private val unreadCounts = ConcurrentHashMap<String, Int>()
    private val friendUpdateFlow = MutableSharedFlow<ImFriendBean>()
    private val friendChangedFlow = MutableSharedFlow<ImFriendBean>(extraBufferCapacity = 16)

    fun getFriendMap() = friends

    fun getFriendList(): List<ImFriendBean> = friendMap.values.toList()

    fun getFriendIds(): MutableList<String> = blackIds

    /**
     * Fills the friend map from the friends stored in Room; a failing read keeps the map as it is.
     */
    fun loadCacheFriends() {
        try {
            AppDatabase.getDatabase(BaseApp.app).friendDao().getAll()?.forEach {
                friendMap[it.playerId] = it
            }
        } catch (e: Exception) {
        }
    }

    fun setCacheTag(tag: String?) {
        cacheTag = tag
    }

    fun getCacheTag() = cacheTag

    fun setSessionMsgs(list: List<SessionMsgWrapperBean>?) {
        sessionMsgs = list
        unreadCounts.clear()
        list?.forEach { item ->
            item.mgImSession?.let { unreadCounts[it.sessionId ?: ""] = it.unReadCount }
        }
    }

    fun getSessionMsgs() = sessionMsgs

    fun getUnreadCounts(): Map<String, Int> = unreadCounts

    fun getFriendUpdateFlow() = friendUpdateFlow

    fun getFriendChangedFlow() = friendChangedFlow

    fun getUserProfileUrl() = profileUrl
}
