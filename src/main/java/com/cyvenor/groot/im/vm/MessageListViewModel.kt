/*
 * View model of the session list (MessageListFragment, the hall's native page). It loads the
 * recent sessions from the IM SDK (8 s timeout), wraps them with the cached friends, puts the
 * world chat session first and posts the list; SDK session changes arrive through the
 * conversation delegate and are applied by the Add/Remove/Update actions, which report each change
 * on updateFlow as (kind, ints): '0' inserted at [pos], '1' changed [start, count], '2' removed
 * [index, count]. Built by MessageListViewModel_Factory (no-argument constructor, injected fields).
 */
package com.cyvenor.groot.im.vm

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.WorldMsgHelper
import com.cyvenor.groot.base.bean.GroupInfo
import com.cyvenor.groot.base.bean.ImFriendsCountBean
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.base.net.GrootBaseRepo
import com.cyvenor.groot.base.repo.ReportRepo
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.cache.IMCacheData
import com.cyvenor.groot.im.net.IMServiceRepo
import com.cyvenor.groot.im.ui.g.net.GroupApiRep
import com.cyvenor.im.sdk.base.bean.MgImLoadRecentSessionsOptions
import com.cyvenor.im.sdk.base.bean.SessionType
import com.cyvenor.im.sdk.base.dao.entity.MgImMarkInfo
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.MgImConversationManagerDelegate
import com.cyvenor.im.sdk.interfaces.MgImLoadRecentSessionListener
import com.cyvenor.im.sdk.manager.MgImSdk
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import javax.inject.Inject

/**
 * The SDK delegate is added in init and removed in onCleared, and each of its callbacks launches
 * in viewModelScope, so SDK changes are applied only while the model is alive.
 */
@HiltViewModel
class MessageListViewModel @Inject constructor() : BaseViewModel() {

    /**
     * These are set by field injection after the constructor returns, so reading them during
     * construction would throw UninitializedPropertyAccessException.
     */
    @Inject lateinit var imApiRepo: IMServiceRepo
    @Inject lateinit var imGroupRepo: GroupApiRep
    @Inject lateinit var db: AppDatabase
    @Inject lateinit var grootBaseRepo: GrootBaseRepo
    @Inject lateinit var reportRepo: ReportRepo

    val logTag = "MessageListViewModel"

    /**
     * This is the list on screen. toggleTop and onRecentSessionUpdated change this same list in
     * place instead of posting a new one, so each row change must also be reported through
     * updateFlow.
     */
    val sessionListOf = MutableLiveData<MutableList<SessionMsgWrapperBean>>()

    /**
     * The JvmName gives the getter a JVM name other than getUpdateFlow, which would otherwise
     * clash with the explicit getUpdateFlow() below.
     */
    @get:JvmName("updateFlowOf")
    val updateFlow = MutableSharedFlow<Pair<Char, IntArray>>()

    /**
     * Each callback drops a null session and moves the work into a coroutine, so the list is read
     * and changed inside viewModelScope rather than in the SDK callback itself.
     */
    private val conversationDelegate = object : MgImConversationManagerDelegate {
        override fun didUpdateRecentSession(recentSession: MgImSession?) {
            recentSession ?: return
            viewModelScope.launch { onRecentSessionUpdated(recentSession) }
        }

        override fun didAddRecentSession(recentSession: MgImSession?) {
            recentSession ?: return
            viewModelScope.launch { AddRecentSessionAction(recentSession, this@MessageListViewModel)() }
        }

        override fun didRemoveRecentSession(recentSession: MgImSession?) {
            recentSession ?: return
            viewModelScope.launch { removeSession(recentSession.sessionId) }
        }
    }

    init {
        // This must be the same object that onCleared removes, or the SDK keeps calling into a
        // cleared model.
        MgImSdk.getInstance().addMgImConversationManagerDelegate(conversationDelegate)
        viewModelScope.launch { MessageFlowJob(this@MessageListViewModel).run() }
    }

    fun getUpdateFlow() = updateFlow

    fun getAppDatabase() = db

    /**
     * Prefers the base module's user and falls back to the IM helper's current user; it is null
     * when neither has one.
     */
    fun getMyPlayerId() = GrootBaseModule.userInfo?.playerId ?: GrootIMHelper.getCurrentUserInfo()?.playerId

    /**
     * Loads the recent sessions and posts them, the world chat session first. A load that gives
     * nothing within 8 s posts the world chat session alone.
     */
    fun loadSessions() {
        viewModelScope.launch {
            // A timed-out load gives null, which becomes an empty list here.
            val sessions = loadRecentSessions() ?: emptyList()
            val world = WorldMsgHelper.currentSession
            // Drops the world session so it is not listed twice. When world is null, the
            // comparison is against null, so only sessions whose sessionId is null are dropped.
            val rows = sessions.filter { it.sessionId != world?.sessionId }
            // flowOn moves the load and map to Dispatchers.IO, while collect stays in the
            // launching coroutine.
            flow { SessionListLoadJob(this@MessageListViewModel, rows).run(this) }
                .map { it.toMutableList() }
                .flowOn(Dispatchers.IO)
                .collect { list ->
                    if (world != null) {
                        // The world row is wrapped in a fresh bean and handed to the collector
                        // together with each emitted list.
                        SessionListCollector(SessionMsgWrapperBean().apply { mgImSession = world }, this@MessageListViewModel, this)
                            .emit(list)
                    } else {
                        // postValue applies the value on the main thread later, so
                        // refreshCacheSessions called right after may still read the previous
                        // list.
                        sessionListOf.postValue(list)
                        refreshCacheSessions()
                    }
                }
            // This starts only after collect finishes. A value sent with postValue may not be
            // applied yet, in which case loadOnlineStates walks the previous list.
            launch { loadOnlineStates(sessions) }
        }
    }

    /**
     * Turns the SDK callback into a suspend call. Whichever comes first, the SDK callback or the
     * 8000 ms timer, resumes the continuation, and the isActive checks stop the other from
     * resuming it again.
     */
    private suspend fun loadRecentSessions(): List<MgImSession>? = suspendCancellableCoroutine { cont ->
        val timeout = viewModelScope.launch {
            delay(8000)
            if (cont.isActive) {
                Log.e(logTag, "loadRecentSessionsWithOptions 超时")
                cont.resume(null)
            }
        }
        MgImSdk.getInstance().loadRecentSessionsWithOptions(
            MgImLoadRecentSessionsOptions(true, false),
            object : MgImLoadRecentSessionListener {
                override fun getRecentSessionList(sessions: MutableList<MgImSession>?) {
                    // Cancelling the timer first stops it from later resuming with null after a
                    // real result.
                    timeout.cancel()
                    if (cont.isActive) SessionCallback(cont).invoke(sessions)
                }
            })
    }

    private suspend fun loadOnlineStates(sessions: List<MgImSession>) {
        // Only P2P sessions with a non-null id count, and only the first 20 in list order are
        // sent. For example, with 30 such sessions the last 10 get no state.
        val ids = sessions.filter { it.sessionType == SessionType.P2P }.mapNotNull { it.sessionId }.take(20)
        if (ids.isEmpty()) return
        try {
            val rsp = imApiRepo.fetchOnlineStatus(ids)
            val states = rsp.data
            if (rsp.isSuccess() && states != null) {
                GrootIMHelper.notifyFriendStateChange(states)
                // Each row whose id has a state receives it and is reported as a one-row change,
                // ('1', [index, 1]). Rows with no matching id are left unchanged.
                sessionListOf.value?.forEachIndexed { index, bean ->
                    val id = bean.mgImSession?.sessionId ?: return@forEachIndexed
                    states[id]?.let {
                        bean.friendState = it
                        updateFlow.emit('1' to intArrayOf(index, 1))
                    }
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops with its scope; other failures
            // are only logged.
            if (e is CancellationException) throw e
            Log.e(logTag, "loadOnlineChatUserAsync error: ${e.message}")
        }
    }

    /**
     * Copies a changed session into its row and reports the row; an unknown session is left to
     * didAddRecentSession, which the SDK calls for each session it adds.
     */
    suspend fun onRecentSessionUpdated(session: MgImSession) {
        // Nothing happens before the list has been loaded.
        val list = sessionListOf.value ?: return
        val index = list.indexOfFirst { it.mgImSession?.sessionId == session.sessionId }
        if (index < 0) return
        // The new-message job runs in its own coroutine, apart from the row update below.
        if (session.status > 1) dispatchNewMessage(this, session)
        val bean = list[index]
        bean.mgImSession = session
        // The same IntRef is passed as both the start and the end of the range, so a change the
        // job makes to one is seen through the other.
        val start = Ref.IntRef().apply { element = index }
        RecentSessionUpdateJob(session, this, bean, start, start).run()
        refreshCacheSessions()
    }

    private suspend fun removeSession(sessionId: String?) {
        val list = sessionListOf.value ?: return
        // An id that no row has, including a null id, changes nothing and leaves the cache as it
        // is.
        val index = list.indexOfFirst { it.mgImSession?.sessionId == sessionId }
        if (index >= 0) {
            RemoveRecentSessionAction(list, index, this)()
            refreshCacheSessions()
        }
    }

    /**
     * Deletes a row's session (unpinning it first).
     */
    fun deleteSession(bean: SessionMsgWrapperBean) {
        val session = bean.mgImSession ?: return
        viewModelScope.launch {
            // The row is removed only after DeleteSessionJob returns. Since removeSession looks it
            // up by id, this does nothing if the SDK's remove callback has already taken the row
            // out.
            DeleteSessionJob(session).run()
            removeSession(session.sessionId)
        }
    }

    /**
     * Pins or unpins a row's session: pinned it moves to the top, unpinned back among the others by time.
     */
    fun toggleTop(bean: SessionMsgWrapperBean) {
        val session = bean.mgImSession ?: return
        val markInfo = MgImMarkInfo().apply {
            sessionId = session.sessionId
            sessionType = session.sessionType
        }
        val sdk = MgImSdk.getInstance()
        // The SDK call uses the state before the flip. The local flag is flipped right away,
        // without waiting for the listener.
        if (session.isTop()) sdk.removeStickTopToSession(markInfo, NoopMarkUserListener())
        else sdk.addStickTopSession(markInfo, NoopMarkUserListener())
        session.setTop(!session.isTop())
        // The SDK call and the flag change happen even when the list is not loaded or the bean is
        // missing from it; only the reorder is skipped.
        val list = sessionListOf.value ?: return
        val from = list.indexOf(bean)
        if (from < 0) return
        list.removeAt(from)
        // A pinned row goes to defaultIndex. An unpinned row goes before the first unpinned row,
        // at or after defaultIndex, whose lastTime is not newer than its own, or else to the end.
        // For example, with unpinned times 9, 7, 5, a row with time 6 lands before the 5. These
        // indices refer to the list after removeAt.
        val to = if (session.isTop()) defaultIndex(this)
        else list.indices.firstOrNull { it >= defaultIndex(this) && !list[it].isTop && list[it].lastTime() <= bean.lastTime() } ?: list.size
        // coerceAtMost keeps the insert position within 0..size.
        list.add(to.coerceAtMost(list.size), bean)
        // The reported range covers both positions. For example, a move from 4 to 1 gives start 1
        // and end 4.
        val start = Ref.IntRef().apply { element = minOf(from, to) }
        val end = Ref.IntRef().apply { element = maxOf(from, to) }
        // The action is launched, so refreshCacheSessions below can run before it does; the list
        // is already reordered either way.
        viewModelScope.launch { ToggleTopSessionItemAction(this@MessageListViewModel, start, end)() }
        refreshCacheSessions()
    }

    fun refreshCacheSessions() {
        // Stores a new list built from the current one, so later in-place changes reach the cache
        // only on the next call. A null list stores null.
        IMCacheData.setSessionMsgs(sessionListOf.value?.toList())
    }

    suspend fun fetchFriendsCount(): ApiResponse<ImFriendsCountBean> = imApiRepo.fetchFriendsCount(1)

    /**
     * Reads the group of a team session (its code from the argument or the session's "gcode")
     * and names the session after it.
     */
    suspend fun getGroupInfo(groupId: Int?, session: MgImSession): GroupInfo? {
        // An explicit groupId wins. Otherwise gcode comes from the extension JSON, where a null or
        // malformed extension or a missing key gives 0; for example, {"gcode":12} gives 12.
        val gcode = groupId ?: runCatching { JSONObject(session.extension).optInt("gcode", 0) }.getOrDefault(0)
        // A zero or negative code sends no request.
        if (gcode <= 0) return null
        // With save false, the new name and icon stay on this session object and are not written
        // to the SDK.
        return resumeGroupInfo(this, gcode, session, false)
    }

    companion object {
        fun sessionListOf(model: MessageListViewModel) = model.sessionListOf

        /**
         * Rows below the world chat session, which stays first.
         */
        fun defaultIndex(model: MessageListViewModel): Int =
            if (model.sessionListOf.value?.firstOrNull()?.mgImSession?.sessionId == WorldMsgHelper.currentSession?.sessionId
                && WorldMsgHelper.currentSession != null) 1 else 0

        fun dispatchNewMessage(model: MessageListViewModel, session: MgImSession) {
            // Launched in the model's scope, so the caller does not wait for the job.
            model.viewModelScope.launch { HandleNewMessageJob(session, model).run() }
        }

        suspend fun resumeGroupInfo(model: MessageListViewModel, gcode: Int, session: MgImSession, save: Boolean): GroupInfo? {
            val rsp = model.imGroupRepo.groupChatInfo(gcode)
            val info = rsp.data
            // On failure or missing data the session is left untouched and null is returned.
            if (!rsp.isSuccess() || info == null) return null
            session.setName(info.groupName)
            session.setIcon(info.faceUrl)
            if (save) MgImSdk.getInstance().UpdateSessionInfo(session)
            return info
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the delegate object that init added.
        MgImSdk.getInstance().removeMgImConversationManagerDelegate(conversationDelegate)
    }
}
