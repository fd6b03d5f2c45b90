/*
 * Backs a group chat screen. It resolves the session in one of two ways: it adopts a passed-in
 * session wrapper, or it fetches group info for the route's group code and builds a session from
 * it. It then loads paged history, or cached messages for the world chat, and exposes messages,
 * group info, UI state and one-shot events as flows. IM callbacks reach the inner MsgListener
 * through MsgListenerWrapper, which lets that listener change this view model's state, and
 * onCleared detaches them. The list front holds the newest messages: sends and received messages
 * are prepended, older history pages are appended, and lastLoadedMsg is the paging cursor.
 */
package com.cyvenor.groot.im.ui.g.vm

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.base.fromJson
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.Emoji
import com.cyvenor.groot.arch.database.EmojiPack
import com.cyvenor.groot.arch.util.orDefault
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.arch.util.toJsonString
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.base.WorldMsgHelper
import com.cyvenor.groot.base.bean.ChatGroupInvitation
import com.cyvenor.groot.base.bean.FeedInvitation
import com.cyvenor.groot.base.bean.GameInvitation
import com.cyvenor.groot.base.bean.GroupInfo
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.base.bean.TopicInvitation
import com.cyvenor.groot.base.bean.VoiceRoomInvitation
import com.cyvenor.groot.base.repo.ReportRepo
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.ext.ExtCustomTypeStp
import com.cyvenor.groot.im.ui.g.ChatItemClickType
import com.cyvenor.groot.im.ui.g.navigation.GroupChat
import com.cyvenor.groot.im.ui.g.net.GroupApiRep
import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper
import com.cyvenor.groot.im.ui.g.net.MessageExtInfo
import com.cyvenor.groot.im.ui.g.net.toMessageExtInfo
import com.cyvenor.im.sdk.base.bean.IMChatContent
import com.cyvenor.im.sdk.base.bean.MGIMHistoryMessageSearchOption
import com.cyvenor.im.sdk.base.bean.MGIMImage
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.bean.SessionType
import com.cyvenor.im.sdk.base.bean.MsgType
import com.cyvenor.im.sdk.base.dao.entity.MGIMTeamList
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.MGIMTeamListener
import com.cyvenor.im.sdk.interfaces.MgImFetchServerMessageListener
import com.cyvenor.im.sdk.interfaces.MgImObserveMsgStatus
import com.cyvenor.im.sdk.interfaces.MgImRecvMessagesListener
import com.cyvenor.im.sdk.manager.MgImSdk
import com.cyvenor.im.sdk.mqtt.MqttSdk
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type
import java.util.LinkedList
import javax.inject.Inject

/**
 * Hilt creates this with the navigation SavedStateHandle. The GroupChat route is decoded from it
 * once and later rewritten as the session id or group code becomes known.
 */
@HiltViewModel
class GroupChatViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    private val logTag = "groupChatVM"

    /**
     * Both repositories are created on first access only, not when the view model is constructed.
     */
    private val groupApiRep by lazy {
        GroupApiRep()
    }
    internal val reportRepo by lazy {
        ReportRepo()
    }

    /**
     * Stays empty until loadEmojiData fills it, either from the global cache or from the database.
     */
    private val _emojiPacks = MutableStateFlow<List<EmojiPack>>(emptyList())
    val emojiPacks: StateFlow<List<EmojiPack>> = _emojiPacks

    // 发送者 uid -> 消息拓展信息
    private val msgExtCache: MutableMap<String, MessageExtInfo> = mutableMapOf()
    /**
     * Paging cursor: the last item of the most recent page, passed to the SDK so the next page
     * continues after it. While it is null, nothing has been paged, and only then may
     * setDisbandedWorldSession replace the list.
     */
    internal var lastLoadedMsg: MgImMessage? = null

    /**
     * Null until loadChatDataBySession resolves a session. Sending, resending, marking read and
     * deleting the session all return early while it is null.
     */
    internal val _sessionWrapper = MutableStateFlow<SessionMsgWrapperBean?>(null)
    val sessionWrapper: StateFlow<SessionMsgWrapperBean?> = _sessionWrapper

    // StateFlow 定义
    internal val _groupChatInfo = MutableStateFlow<GroupInfo?>(null)
    val groupChatInfo: StateFlow<GroupInfo?> = _groupChatInfo

    private val _uiState = MutableStateFlow(GroupChatUiState())
    val uiState: StateFlow<GroupChatUiState> = _uiState

    // Channel 和 Flow
    private val _events = Channel<ChatUiEvent>()
    val events: Flow<ChatUiEvent> = _events.receiveAsFlow()

    // 聊天消息列表
    internal val _chatMessages = MutableStateFlow<List<ImMessageWrapper>>(emptyList())
    val chatMessages: StateFlow<List<ImMessageWrapper>> = _chatMessages

    // 状态变量
    internal var hasHandlerDismiss = false
    /**
     * Set when a history page comes back empty or short, or when world-chat messages are loaded.
     * loadHistoryIfNeeded then stops paging. Nothing in this class resets it.
     */
    private var hasNoMoreData = false

    /**
     * Its sessionId and groupCode are replaced as loading resolves them. Readers should use the
     * current value instead of keeping an earlier copy.
     */
    var route: GroupChat = savedStateHandle.toRoute<GroupChat>()
        internal set

    /**
     * Computed on first read and then fixed. It reflects the route's session id at that moment and
     * ignores later route rewrites.
     */
    private val _isWorldChat by lazy { route.imGroupId == WorldMsgHelper.chatSessionId }
    val isWorldChatFlag: Boolean get() = _isWorldChat

    /**
     * The session whose messages were last requested. A repeated load with the same id is skipped.
     */
    private var loadedSessionId: String? = null

    /**
     * First seeds the current user's cache entry from locally held user info, so the user's own
     * messages have extension info immediately. After a delay, it refreshes that entry from the
     * server and writes the new values back into the shared user info object.
     */
    init {
        val selfId = GrootBaseModule.getUserInfo()?.playerId ?: ""
        //预加载用户信息
        val mgtvBaseUserInfo = GrootBaseModule.getUserInfo()
        if (mgtvBaseUserInfo != null && selfId.isNotEmpty()) {
            msgExtCache[selfId] = MessageExtInfo(
                afm = mgtvBaseUserInfo.afm,
                bubble = mgtvBaseUserInfo.bubble,
                paiM = mgtvBaseUserInfo.isPaiMember(),
                gameM = mgtvBaseUserInfo.isGameMember(),
                forestM = mgtvBaseUserInfo.isForestMember(),
                peerage = mgtvBaseUserInfo.peerage
            )
        }

        viewModelScope.launch {
            // The request runs 500 ms after construction, using whatever selfId was read at that
            // point.
            delay(500)
            val res = groupApiRep.playerBrief(selfId)
            val data = res.data
            if (res.isSuccess() && data != null) {
                // The server reports membership as booleans, which are converted here to the 1/0
                // values that MessageExtInfo holds.
                msgExtCache[selfId] = MessageExtInfo(
                    afm = data.afm,
                    bubble = data.bubble,
                    paiM = if (data.isPaiMember()) 1 else 0,
                    gameM = if (data.isGameMember()) 1 else 0,
                    forestM = if (data.isForestMember()) 1 else 0,
                    peerage = data.peerage
                )
                GrootBaseModule.getUserInfo()?.let { userInfo ->
                    userInfo.afm = data.afm
                    userInfo.bubble = data.bubble
                    userInfo.peerage = data.peerage
                    userInfo.vipInfo = data.vipInfo
                }
            }
        }
    }

    // 图片预览请求：Rect 为点击气泡的位置，第二项为图片地址列表
    private val _imagePreviewRequest = MutableStateFlow<Pair<Rect?, List<String>?>>(Pair(null, null))
    val imagePreviewRequest: MutableStateFlow<Pair<Rect?, List<String>?>> = _imagePreviewRequest

    /**
     * One wrapper instance serves every SDK registration, because removal needs the same
     * reference. Clearing its inner listener cuts callbacks off from this view model even if an
     * SDK still holds the wrapper.
     */
    private val wrapperListener: MsgListenerWrapper = MsgListenerWrapper(MsgListener())

    /**
     * Start time of the current page visit. reportPageShow resets it and reportPageStay reads it.
     */
    private var loadStartTime = System.currentTimeMillis()

    /**
     * A wrapper that carries a session id is adopted directly, and its group and messages are
     * loaded in the background. Otherwise the group is looked up by route.groupCode and a
     * session is built from the returned info. Listeners are registered before either path, so
     * callbacks for the requested messages have somewhere to go.
     */
    suspend fun loadChatDataBySession(sessionWrapper: SessionMsgWrapperBean?) {
        registerImpListener()
        // 直接传入了会话
        if (sessionWrapper?.mgImSession?.sessionId != null) {
            val sid = sessionWrapper.mgImSession?.sessionId
            // Repeat call for the session already loaded: nothing happens. For example, two calls
            // carrying session id A load only once.
            if (sid != null && sid == loadedSessionId) return
            loadedSessionId = sid
            route = route.copy(imGroupId = sessionWrapper.mgImSession?.sessionId)
            _sessionWrapper.value = sessionWrapper

            // The group, its info and its messages are loaded by the session (LoadChatDataBySession).
            viewModelScope.launch(Dispatchers.IO) {
                LoadChatDataBySession(sessionWrapper, this@GroupChatViewModel).invoke()
            }
            return
        }
        val newSessionWrapper = SessionMsgWrapperBean()

        // Marks the screen as initialising and clears any old error before the group lookup.
        _uiState.value = _uiState.value.copy(isInitUI = true, error = null)
        try {
            // 没有群号时保持默认空状态
            val groupCode = route.groupCode ?: return

            // 先加载群信息，再加载聊天记录
            val res = getGroupChatInfo(groupCode) ?: return

            // 世界聊天默认已加入
            if (WorldMsgHelper.chatSessionId == res.imGroupId) {
                // The world chat never needs joining, so it is marked as joined and flagged before
                // being published.
                res.hasJoin = true
                res.isWorldChat = true
            }

            _groupChatInfo.value = res
            // From here on, route.imGroupId is the IM group id, and onRecvMessages filters
            // incoming messages by it.
            route = route.copy(imGroupId = res.imGroupId)

            val sn = MgImSession()

            sn.sessionId = res.imGroupId
            sn.setIcon(res.faceUrl)
            sn.setName(res.groupName)
            // Session type 2 marks the world chat and 3 any other group. loadSessionChatHistory
            // and joinGroupChat apply the same split.
            sn.sessionType = if (WorldMsgHelper.chatSessionId == res.imGroupId) 2 else 3
            newSessionWrapper.mgImSession = sn

            _sessionWrapper.value = newSessionWrapper

            val sid = sn.sessionId
            // Loads only when the id differs from the last one loaded; a null id always proceeds.
            if (sid == null || sid != loadedSessionId) {
                loadedSessionId = sn.sessionId
                // 已加入则加载聊天记录，否则只拉取群信息
                if (res.hasJoin) {
                    // A member gets the first history page. A non-member only triggers a team info
                    // fetch, whose teamDidFetchInfo callback re-reads the group info by the gcode
                    // in the group extra.
                    loadSessionChatHistory(newSessionWrapper.mgImSession!!)
                } else {
                    MgImSdk.getInstance().fetchTeamInfoFromServer(sn)
                }
            }
        } catch (e: Exception) {
            _uiState.value = _uiState.value.copy(isInitUI = false, error = e.message)
        } finally {
            // Runs on every exit, including the early returns above, so isInitUI always ends up
            // false.
            _uiState.value = _uiState.value.copy(isInitUI = false)
        }
    }

    /**
     * A new message always overwrites its sender's cache entry with info taken from that message,
     * so later lookups for the sender see the latest values. A history message reuses an existing
     * entry and seeds the cache only for an unseen sender. For example, history from sender 7 uses
     * the cached entry, while a newly received message from 7 replaces it.
     */
    fun resolveExtInfo(imMessage: MgImMessage, isNew: Boolean): MessageExtInfo? {
        val userId = imMessage.senderUid.toString()
        return if (isNew) {
            val mockData = imMessage.toMessageExtInfo()
            msgExtCache[userId] = mockData
            mockData
        } else {
            msgExtCache[userId] ?: run {
                val mockData = imMessage.toMessageExtInfo()
                msgExtCache[userId] = mockData
                mockData
            }
        }
    }

    /**
     * Returns a copy only when the cache holds different info for the sender. Otherwise the same
     * instance comes back unchanged.
     */
    fun refreshExtInfo(wrapper: ImMessageWrapper): ImMessageWrapper {
        val newest = msgExtCache[wrapper.originalMsg.senderUid]
        if (newest != null && newest != wrapper.extInfo) {
            return wrapper.copy(extInfo = newest)
        }
        return wrapper
    }

    /**
     * Declared as a member so it can reach msgExtCache. isNew is passed through to resolveExtInfo
     * for every message.
     */
    fun List<MgImMessage>.toMessageWrappers(isNew: Boolean = false): List<ImMessageWrapper> {
        return map { message ->
            ImMessageWrapper(
                originalMsg = message,
                extInfo = resolveExtInfo(message, isNew)
            )
        }
    }

    /**
     * Appends one page of older messages after lastLoadedMsg. With limit 10: a full page of 10
     * moves the cursor and leaves paging open. A page of 6 is appended and ends paging. An empty
     * page only ends paging and leaves the cursor where it was.
     */
    internal suspend fun loadSessionChatHistory(session: MgImSession, limit: Int = 10) {
        // 世界聊天使用缓存的消息
        if (session.sessionType == SessionType.ChatRoom && session.sessionId == WorldMsgHelper.chatSessionId) {
            setDisbandedWorldSession(session)
            return
        }

        _uiState.value = _uiState.value.copy(isLoadingHistory = true, error = null)

        try {
            // The SDK fetch runs on the IO dispatcher, and the state updates below resume on the
            // caller's context.
            val result = withContext(Dispatchers.IO) {
                MgImSdk.getInstance().messagesInSession(session, lastLoadedMsg, limit)
            }

            if (result.isEmpty()) {
                hasNoMoreData = true
                return
            }
            // Older messages go to the end, because the front of the list holds the newest.
            _chatMessages.update { it + result.toMessageWrappers() }
            lastLoadedMsg = result.lastOrNull()

            if (result.size < limit) {
                hasNoMoreData = true
            }
        } catch (e: Exception) {
            _uiState.value = _uiState.value.copy(isLoadingHistory = false, error = e.message)
            // After the error is recorded, the exception is rethrown so that callers such as
            // loadChatDataBySession see it too. The finally block still clears the loading flag.
            throw e
        } finally {
            _uiState.value = _uiState.value.copy(isLoadingHistory = false)
        }
    }

    /**
     * Requests page 1 of 20 messages from the server. Nothing is returned here; the results arrive
     * through the fetch listener callbacks.
     */
    fun fetchSessionMessages(session: MgImSession) {
        val offset = 1
        val limit = 20
        val opt = MGIMHistoryMessageSearchOption()
        opt.limit = limit
        opt.page = offset
        MgImSdk.getInstance().fetchServerMessagesForSession(session, opt)
    }

    /**
     * Does nothing when no session was resolved.
     */
    internal fun markAllRead() {
        val session = _sessionWrapper.value?.mgImSession ?: return
        MgImSdk.getInstance().markAllMessagesReadInSession(session)
    }

    /**
     * The inner listener is cleared first, so any callback that is already in flight on the
     * wrapper no longer reaches this view model.
     */
    fun unregisterListeners() {
        wrapperListener.clearListener()
        MgImSdk.getInstance().removeRecvMessageListener(wrapperListener)
        MgImSdk.getInstance().removeObserveMsgStatus(wrapperListener)
    }

    /**
     * The receive and status registrations are removed before being added again, so repeated loads
     * do not register the wrapper twice for those callbacks.
     */
    fun registerImpListener() {
        MgImSdk.getInstance().removeRecvMessageListener(wrapperListener)
        MgImSdk.getInstance().removeObserveMsgStatus(wrapperListener)
        MgImSdk.getInstance().addImFetchServerMessageCallBack(wrapperListener)
        MqttSdk.getInstance().addTeamListener(wrapperListener)
        MgImSdk.getInstance().addRecvMessagesListener(wrapperListener)
        MgImSdk.getInstance().addObserveMsgStatus(wrapperListener)
    }

    /**
     * Replaces the list with the cached world messages, deduplicated by msgId with the first
     * occurrence kept. This happens only while nothing has been paged, and afterwards paging is
     * marked finished.
     */
    fun setDisbandedWorldSession(session: MgImSession) {
        if (session.sessionId == WorldMsgHelper.chatSessionId && lastLoadedMsg == null) {
            val worldMessages = WorldMsgHelper.messageHistory
            val transformed = worldMessages.toMessageWrappers()
                .distinctBy { it.originalMsg.msgId }
            _chatMessages.value = transformed
            hasNoMoreData = true
        }
    }

    // 在前 10 条中查找并替换已存在的消息，否则属于当前会话时插入到最前
    internal fun updateMessage(updateId: String, newMsg: MgImMessage) {
        // indexOfLast picks the latest match among the first 10 items. The replacement keeps the
        // old extInfo and takes the delivery state from the new message.
        _chatMessages.update { list ->
            val index = list.take(10).indexOfLast { it.originalMsg.msgId == updateId }
            if (index >= 0) {
                val extInfo = list[index].extInfo
                val wrapper = ImMessageWrapper(newMsg, newMsg.deliveryState, extInfo)
                list.toMutableList().apply { set(index, wrapper) }
            } else if (_sessionWrapper.value?.mgImSession?.sessionId == newMsg.sessionId) {
                listOf(ImMessageWrapper(newMsg, newMsg.deliveryState, newMsg.toMessageExtInfo())) + list
            } else {
                list
            }
        }
    }

    /**
     * Opens the group plaza page. The click is reported only when a context is supplied.
     */
    fun sendGiftEntry(ctx: Context?) {
        GrootIMHelper.sendOpenWebViewEventToChannel(GrootBaseModule.getWebBaseUrl() + "#/chat/group-plaza")
        // 上报群聊广场入口点击
        if (ctx != null) reportData(ctx, "chatroom", "click", "chatroom_plaza")
    }

    /**
     * Suspends until the picker returns. A null result sends nothing.
     */
    fun showPhotoPicker(activity: AppCompatActivity?) {
        if (activity == null) return

        viewModelScope.launch {
            GrootIMHelper.pickImage(activity)?.let { sendMessage(it) }
        }
    }

    fun openProfile(playerId: String) {
        WebViewHandlerHelper.openUrl(GrootBaseModule.getWebBaseUrl() + "#/profile/$playerId")
    }

    /**
     * Only clears shouldScrollToBottom.
     */
    fun hidePlaceholder() {
        _uiState.value = _uiState.value.copy(shouldScrollToBottom = false)
    }

    /**
     * Only sets shouldScrollToBottom. It is called after each local send and after each received
     * batch.
     */
    fun showPlaceholder() {
        _uiState.value = _uiState.value.copy(shouldScrollToBottom = true)
    }

    /**
     * Clears only the URL list. The last Rect stays, so a new request has to set both parts of the
     * pair.
     */
    fun clearImagePreview() {
        _imagePreviewRequest.update { it.copy(second = null) }
    }

    // 事件处理方法
    fun onChatItemClick(type: ChatItemClickType, imMessage: MgImMessage, pos: Rect?) {
        // 1. 未加入群聊时只提示
        val groupInfo = _groupChatInfo.value
        // When the user is not a member, any click only posts a message. When group info is still
        // null, clicks go through.
        if (groupInfo != null && !groupInfo.hasJoin) {
            viewModelScope.launch {
                _events.send(ChatUiEvent.ShowMessage("您当前不在该群聊~"))
            }
            return
        }

        // 2. 事件分发
        when (type) {
            ChatItemClickType.MESSAGE_CONTENT -> {
                when (imMessage.msgType) {
                    // Type 4 content is image JSON. Its remote URL and its local path (or an empty
                    // string) go to resolveImageUrl, and the single result is paired with the
                    // bubble Rect to start the preview.
                    MsgType.IMG -> {
                        // 构建图片URL列表
                        val content = imMessage.content
                        val img = if (content != null) content.fromJson(IMChatContent.IMImg::class.java) else null
                        val items = listOf(
                            img?.imgUrl.orDefault(img?.localPath ?: "")
                        )
                        _imagePreviewRequest.value = Pair(pos, items)
                    }

                    // Type 9 is an invitation card, identified by cardType in the extension JSON.
                    // Every known card type goes to the same click handler, and only game cards
                    // add an appid to the report. An unknown card type is still reported, with an
                    // empty appid. A missing or malformed extension makes the tap do nothing.
                    MsgType.CARD -> {
                        val extStr = imMessage.extension

                        val cardTypeThis = runCatching { JSONObject(extStr).optString("cardType") }.getOrNull() ?: return
                        var appId = ""
                        if (cardTypeThis == VoiceRoomInvitation.typeName) {
                            GrootIMHelper.sendGameInviteEventToChannel(imMessage.extension, "onIMMessageClick")
                        } else if (cardTypeThis == GameInvitation.typeName) {
                            GrootIMHelper.sendGameInviteEventToChannel(imMessage.extension, "onIMMessageClick")
                            try {
                                val extObj = JSONObject(imMessage.extension)
                                appId = extObj.optString("appid")
                            } catch (_: Throwable) {
                            }
                        } else if (cardTypeThis == FeedInvitation.typeName) {
                            GrootIMHelper.sendGameInviteEventToChannel(imMessage.extension, "onIMMessageClick")
                        } else if (cardTypeThis == TopicInvitation.typeName) {
                            GrootIMHelper.sendGameInviteEventToChannel(imMessage.extension, "onIMMessageClick")
                        } else if (cardTypeThis == ChatGroupInvitation.typeName) {
                            GrootIMHelper.sendGameInviteEventToChannel(imMessage.extension, "onIMMessageClick")
                        }
                        reportInvitationClick(
                            BaseApp.getApplication(),
                            cardTypeThis,
                            appId
                        )
                    }

                    else -> {}
                }
            }

            // Membership is checked again here. Unlike the guard above, a null group info shows
            // the toast.
            ChatItemClickType.USER_AVATAR -> {
                val groupInfoTwo = _groupChatInfo.value
                if (groupInfoTwo != null && groupInfoTwo.hasJoin) {
                    openProfile(imMessage.senderUid)
                } else {
                    showToast("您当前不在该群聊")
                }
            }

            else -> {}
        }
    }

    /**
     * If the global cache has packs and this flow is empty, the cache is copied and the method
     * returns. Otherwise, while the flow is still empty, it reads the packs for the cached pack
     * codes from the database on IO, attaches each pack's emojis, and then refills both the flow
     * and the global cache. Once the flow is non-empty, later calls do nothing.
     */
    fun loadEmojiData() {
        if (GrootBaseCacheData.emojiPacks.isNotEmpty() && emojiPacks.value.isEmpty()) {
            _emojiPacks.value = GrootBaseCacheData.emojiPacks
            return
        }
        if (_emojiPacks.value.isEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                val room = AppDatabase.getInstance(BaseApp.getApplication())
                val emojiCodes = GrootBaseCacheData.expireTimes.keys.toList()
                val localPacks = room.emojiPackDao.queryPacks(
                    1,
                    emojiCodes
                ) ?: emptyList()
                localPacks.forEach { pack ->
                    val emojis = room.emojiPackDao.queryEmojis(pack.packCode)
                    pack.emojiList = emojis
                }
                // 按 emojiCodes 顺序拼接
                val sortedPacks = emojiCodes.mapNotNull { code ->
                    localPacks.find { it.packCode == code }
                }.toMutableList()

                // 更新全局缓存
                GrootBaseCacheData.emojiPacks.clear()

                _emojiPacks.value = sortedPacks
                GrootBaseCacheData.emojiPacks.addAll(sortedPacks)
            }
        }
    }

    /**
     * Loads the next page only when no load is running, more data may exist, and the user is a
     * member or group info is not known yet. In any other case the call does nothing.
     */
    suspend fun loadHistoryIfNeeded() {
        if (!_uiState.value.isLoadingHistory && !hasNoMoreData) {
            val groupInfo = _groupChatInfo.value
            if (groupInfo == null || groupInfo.hasJoin) {
                val session = sessionWrapper.value?.mgImSession
                if (session != null) {
                    loadSessionChatHistory(session)
                }
            }
        }
    }

    /**
     * The handled flag is set before anything suspends. The coroutine then shows the message,
     * waits 400 ms, removes the session from recent sessions, and asks the page to close.
     */
    fun handleGroupBreak(strMsg: String) {
        hasHandlerDismiss = true
        viewModelScope.launch {
            _events.send(ChatUiEvent.ShowMessage(strMsg))
            delay(400)
            val session = sessionWrapper.value?.mgImSession
            if (session != null) {
                MgImSdk.getInstance().deleteRecentSession(session)
            }
            _events.send(ChatUiEvent.ClosePageEvent)
        }
    }

    /**
     * The result replaces the original message by its msgId through updateMessage. A null result
     * leaves the list untouched.
     */
    fun reSendMessage(msg: MgImMessage) {
        viewModelScope.launch {
            val session = sessionWrapper.value?.mgImSession ?: return@launch
            GrootIMHelper.sendImMessage(session, msg)?.let { updateMessage(msg.msgId, it) }
        }
    }

    /**
     * Sent in viewModelScope without waiting, so a report still pending when the view model is
     * cleared is cancelled.
     */
    fun reportData(
        ctx: Context,
        pageName: String = "",
        eventName: String = "page",
        elementId: String = "",
        otherJson: JSONObject? = null
    ) {
        viewModelScope.launch {
            reportRepo.sendEvent(ctx, pageName, eventName, elementId, otherJson, null)
        }
    }

    /**
     * Builds the invitation report body from the current route.groupCode, the card type and the
     * appid.
     */
    @Throws(JSONException::class)
    fun reportInvitationClick(ctx: Context, cardType: String, appid: String) {
        val json = JSONObject()
        json.put("groupCode", route.groupCode)
        json.put("cardType", cardType)
        json.put("appid", appid)
        reportData(ctx, "chatroom", "click", "click_invitation", json)
    }

    /**
     * Reports the join button click with the current group code.
     */
    fun reportJoinChatroom(ctx: Context) {
        val map = JSONObject()
        map.put("groupCode", route.groupCode)
        reportData(ctx, "chatroom", "click", "join_chatroom", map)
    }

    /**
     * Resets the visit timer, then reports the page view.
     */
    fun reportPageShow(ctx: Context) {
        loadStartTime = System.currentTimeMillis()
        val json = JSONObject()
        json.put("groupCode", route.groupCode)
        reportData(ctx, "chatroom", "page", otherJson = json)
    }

    /**
     * The duration runs from the last reportPageShow, or from construction if that was never
     * called. For example, a page shown at 10000 ms and a stay reported at 25000 ms give 15000.
     */
    fun reportPageStay(ctx: Context) {
        val json = JSONObject()
        json.put("groupCode", route.groupCode)
        json.put("event_duration", System.currentTimeMillis() - loadStartTime)
        reportData(ctx, "chatroom", "stay", otherJson = json)
    }

    /**
     * 发送消息：支持文本、表情和图片
     */
    fun sendMessage(msgObj: Any) {
        // Without a session nothing is sent, and the blank-text prompt is not shown either.
        if (sessionWrapper.value?.mgImSession == null) return
        val sendMsg: MgImMessage = when (msgObj) {
            is String -> {
                // Trimming is used only for the blank check. Text made only of whitespace is
                // rejected, and otherwise the untrimmed text is sent as type 1.
                val chatContent = msgObj.trim()
                if (chatContent.isEmpty()) {
                    viewModelScope.launch {
                        _events.send(ChatUiEvent.ShowMessage("不能发送空白消息~"))
                    }
                    return
                }
                MgImMessage.createNormalMessage(msgObj, MsgType.TEXT, null)
            }

            is Emoji -> {
                // An emoji is sent as type 2 with a fixed 110 by 110 image pointing at the emoji
                // URL. The emoji's code, URL, name and pack are copied into the extension JSON.
                val image = MGIMImage()
                val size = MGIMImage.Size()
                size.width = 110
                size.height = 110
                image.size = size
                image.url = msgObj.emojiUrl
                val msg = MgImMessage.createNormalMessage("", MsgType.EMOJ, image)
                val ext = JSONObject()
                ext.put("emojiCode", msgObj.emojiCode)
                ext.put("emojiUrl", msgObj.emojiUrl)
                ext.put("emojiName", msgObj.emojiName)
                ext.put("packCode", msgObj.packCode)
                msg.extension = ext.toString()
                msg
            }

            is MGIMImage -> MgImMessage.createNormalMessage("", MsgType.IMG, msgObj)
            else -> null
        } ?: return

        viewModelScope.launch {
            val session = sessionWrapper.value?.mgImSession ?: return@launch
            // 给消息的 extension 添加 gcode 参数（格式: {"gcode": "456"}）
            val existingExt = sendMsg.extension
            // The group code is merged into the extension. For example, groupCode 456 with
            // extension {"emojiCode":"x"} becomes {"emojiCode":"x","gcode":"456"}. A message with
            // no extension gets {"gcode": "456"}.
            if (existingExt != null) {
                val extObj = JSONObject(existingExt)
                extObj.put("gcode", route.groupCode.toString())
                sendMsg.extension = extObj.toString()
            } else {
                sendMsg.extension = "{\"gcode\": \"${route.groupCode}\"}".trimIndent()
            }

            // Only a non-null result is shown. It is prepended locally, because onRecvMessages
            // skips the user's own messages.
            val result = GrootIMHelper.sendImMessage(session, sendMsg)
            result?.let {
                val wrapper = ImMessageWrapper(
                    originalMsg = it,
                    extInfo = it.toMessageExtInfo()
                )
                _chatMessages.update { list -> listOf(wrapper) + list }
                showPlaceholder()
            }
        }
    }

    // 销毁
    public override fun onCleared() {
        // Listeners are detached first, so no callback changes state during teardown. The session
        // is then marked as read.
        unregisterListeners()
        markAllRead()
        super.onCleared()
    }

    // 更新禁言状态
    fun updateMuteState(newState: Int) {
        // Does nothing while group info is null.
        _groupChatInfo.value = _groupChatInfo.value?.copy(muteState = newState)
    }

    /**
     * Returns the group info on success. Any failure starts the group-break flow with the server
     * message (or an empty string) and returns null. The response code 400300057 additionally sets
     * isInitUI and records the code in respCode.
     */
    suspend fun getGroupChatInfo(groupCode: Int): GroupInfo? {
        val resp = groupApiRep.groupChatInfo(groupCode)
        val data = resp.data

        if (resp.isSuccess() && data != null) {
            viewModelScope.launch(Dispatchers.IO) {
                getGroupChatInfoOf(data)
            }
            return data
        }

        if (resp.code == 400300057) {
            _uiState.value = _uiState.value.copy(isInitUI = true, respCode = resp.code ?: 0)
        }
        handleGroupBreak(resp.msg ?: "")
        return null
    }

    private fun getGroupChatInfoOf(groupInfo: GroupInfo) {

    }

    /**
     * With no group info, it only reports the join click. On success, it adds an empty recent
     * session (type 2 for the world chat, 3 otherwise) and marks the group as joined. On failure,
     * it shows the server message if there is one. The join click is reported in every case.
     */
    suspend fun joinGroupChat() {
        val groupInfo = _groupChatInfo.value
        if (groupInfo == null) {
            reportJoinChatroom(BaseApp.getApplication())
            return
        }
        val resp = groupApiRep.joinChatRoom(groupInfo.groupCode)
        if (resp.isSuccess()) {
            val openType = if (WorldMsgHelper.chatSessionId != groupInfo.imGroupId) SessionType.Team else SessionType.ChatRoom
            val sTemp = MgImSession.createNormalSession(
                groupInfo.imGroupId, openType, groupInfo.groupName, groupInfo.faceUrl
            )
            // 先把会话加入最近会话
            MgImSdk.getInstance()
                .addEmptyRecentSessionBySession(sTemp)
            _groupChatInfo.value = _groupChatInfo.value?.copy(hasJoin = true)
        } else {
            val msg = resp.msg
            if (!msg.isNullOrEmpty()) {
                _events.send(ChatUiEvent.ShowMessage(msg))
            }
        }
        reportJoinChatroom(BaseApp.getApplication())
    }

    // 注册 IM 监听的包装器：内部持有真正的 listener 实例，注销时可先置空该引用
    class MsgListenerWrapper(private var listener: MsgListener?) :
        MgImRecvMessagesListener, MgImObserveMsgStatus, MGIMTeamListener, MgImFetchServerMessageListener {
        /**
         * A nested class, not an inner one, so it reaches the view model only through listener.
         * Once that is null, every forwarded callback below is dropped.
         */
        fun clearListener() {
            listener = null
        }

        override fun fetchChatroomServerMessagesCompletionWithMessages(
            messages: List<MgImMessage>?,
            recentSession: MgImSession?,
            error: MgImError?
        ) {
            listener?.fetchChatroomServerMessagesCompletionWithMessages(messages, recentSession, error)
        }

        override fun fetchServerMessagesCompletion(error: MgImError?) {
            listener?.fetchServerMessagesCompletion(error)
        }

        override fun fetchServerSessionCompletion(recentSession: MgImSession?, error: MgImError?) {
            listener?.fetchServerSessionCompletion(recentSession, error)
        }

        override fun fetchTeamServerMessagesCompletionWithMessages(
            messages: List<MgImMessage>?,
            recentSession: MgImSession?,
            error: MgImError?
        ) {
            listener?.fetchTeamServerMessagesCompletionWithMessages(messages, recentSession, error)
        }

        override fun onEvent(status: MgImMessage) {
            listener?.onEvent(status)
        }

        override fun onRecvMessages(messages: List<MgImMessage>?) {
            listener?.onRecvMessages(messages)
        }

        /**
         * Declares the same JSONException as the inner listener, which parses the group extra.
         */
        @Throws(JSONException::class)
        override fun teamDidFetchInfo(imTeam: MGIMTeamList?, error: MgImError?) {
            listener?.teamDidFetchInfo(imTeam, error)
        }

        override fun teamDidUpdateAnnouncement(session: MgImSession?, error: MgImError?) {
            listener?.teamDidUpdateAnnouncement(session, error)
        }

        override fun teamDidUpdateLocalInfo(session: MgImSession?, error: MgImError?) {
            listener?.teamDidUpdateLocalInfo(session, error)
        }

        override fun teamSystemDelete(session: MgImSession?, message: MgImMessage?) {
            listener?.teamSystemDelete(session, message)
        }
    }

    /**
     * Inner, so it reads and writes the view model's flows, route and cache directly. It receives
     * callbacks only while the wrapper still holds it.
     */
    inner class MsgListener : MgImRecvMessagesListener, MgImObserveMsgStatus,
        MGIMTeamListener,
        MgImFetchServerMessageListener {

        // 群聊
        override fun fetchTeamServerMessagesCompletionWithMessages(
            messages: List<MgImMessage>?, session: MgImSession?, error: MgImError?
        ) {
            // Server messages fill the list only for the current session and only while the list
            // is empty, so they never overwrite paged or received messages. The last one becomes
            // the paging cursor.
            val newMessageList = messages?.filterNotNull() ?: emptyList()
            if (newMessageList.isNotEmpty()) {
                viewModelScope.launch {
                    if (session?.sessionId == sessionWrapper.value?.mgImSession?.sessionId && _chatMessages.value.isEmpty()) {
                        _chatMessages.value = newMessageList.toMessageWrappers()
                        lastLoadedMsg = newMessageList.lastOrNull()
                    }
                }
            }
        }

        // MessageStatusListener
        override fun onEvent(message: MgImMessage) {
            // Status changes for other sessions are ignored.
            if (sessionWrapper.value?.mgImSession?.sessionId != message.sessionId) {
                return
            }
            updateMessage(message.msgId, message)
        }

        /**
         * MessageRecvListener
         */
        override fun onRecvMessages(messages: List<MgImMessage>?) {
            if (messages.isNullOrEmpty()) return
            // addFirst reverses the batch, so a received batch [m1, m2, m3] becomes [m3, m2, m1]
            // before it goes to the front of the list. This keeps newest first when the batch
            // arrives oldest first.
            val filtered = LinkedList<MgImMessage>()
            for (msg in messages) {
                // Compared against route.imGroupId, which loadChatDataBySession keeps in step with
                // the shown session.
                if (msg.sessionId != route.imGroupId) continue
                // 过滤掉自己发送的消息，避免与已经本地添加的项重复显示
                if (msg.senderUid == GrootIMHelper.getCurrentUserInfo()?.playerId) continue
                filtered.addFirst(msg)
            }
            if (filtered.isEmpty()) return
            // isNew is true, so each sender's cache entry is refreshed from these messages.
            val wrappers = filtered.toMessageWrappers(true)
            _chatMessages.update { wrappers + it }
            showPlaceholder()

            // Group notices are handled only when the filtered batch holds exactly one message and
            // that message is type 12.
            if (filtered.size != 1) return
            val firstMsg = filtered.first
            // 群通知消息：禁言或解散
            if (firstMsg.msgType != MsgType.CUSTOM) return
            val extension = firstMsg.extension
            // An extension that fails to parse gives null, and no notice handling follows.
            val gsonExt: ExtCustomTypeStp? = if (extension != null) {
                try {
                    val royalPackageType: Type = object : TypeToken<ExtCustomTypeStp>() {}.type
                    Gson().fromJson(extension, royalPackageType)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }

            // stp 5 updates the mute state. The data may be a string, an org.json array or another
            // object, and all three are turned into a Gson JsonObject. Missing or unparseable
            // data, or a missing muteState, gives 0.
            if (gsonExt != null && gsonExt.stp == ExtCustomTypeStp.STP_GROUP_MUTE) {
                // data 可为字符串、JSONArray 或对象，统一解析为 JsonObject
                val data = gsonExt.data
                var muteObj: JsonObject? = null
                if (data != null) {
                    try {
                        muteObj = if (data is String) {
                            val type: Type = object : TypeToken<JsonObject>() {}.type
                            Gson().fromJson(data, type)
                        } else {
                            val gson = Gson()
                            val json = if (data is JSONArray) data.toJsonString() else gson.toJson(data)
                            val type: Type = object : TypeToken<JsonObject>() {}.type
                            gson.fromJson(json, type)
                        }
                    } catch (e: Exception) {
                    }
                }

                // For example, muteState 1 stays 1 for a member but becomes 0 for the group owner.
                var muteState = muteObj?.get("muteState")?.asInt ?: 0
                // 群主不受影响
                val groupChatInfo = _groupChatInfo.value
                if (muteState == 1 && groupChatInfo != null && groupChatInfo.isGroupOwner()) {
                    muteState = 0
                }
                updateMuteState(muteState)
                return
            }

            // stp 6 closes the page. A string data value is used as the message directly, and any
            // other value is re-serialized and read as a string. When nothing usable is found, a
            // default text is used.
            if (gsonExt != null && gsonExt.stp == ExtCustomTypeStp.STP_GROUP_BREAK) {
                // data 可为字符串（直接使用）或其他格式（解析后使用）
                val data = gsonExt.data
                var region: String? = null
                if (data != null) {
                    if (data is String) {
                        region = data
                    } else {
                        try {
                            val gson = Gson()
                            val json = if (data is JSONArray) data.toJsonString() else gson.toJson(data)
                            val type: Type = object : TypeToken<String>() {}.type
                            region = gson.fromJson(json, type)
                        } catch (e: Exception) {
                        }
                    }
                }
                handleGroupBreak(region ?: "群聊已解散")
                return
            }
        }

        @Throws(JSONException::class)
        override fun teamDidFetchInfo(team: MGIMTeamList?, error: MgImError?) {
            // The gcode comes from the group extra JSON; optInt gives 0 when it is absent. The
            // route takes this value, and group info is fetched again. On success it replaces the
            // current info; on failure getGroupChatInfo starts the break flow.
            team?.let {
                //获取群扩展
                val extensionInfo = it.groupExtra
                if (extensionInfo != null) {
                    val gcode = JSONObject(extensionInfo).optInt("gcode")
                    route = route.copy(groupCode = gcode)

                    viewModelScope.launch {
                        getGroupChatInfo(gcode)?.let { info -> _groupChatInfo.value = info }
                    }
                }
            }
        }

        override fun teamDidUpdateLocalInfo(session: MgImSession?, error: MgImError?) {
            // Requests server messages again for the current session whenever the team's local
            // info changes.
            viewModelScope.launch {
                _sessionWrapper.value?.mgImSession?.let { fetchSessionMessages(it) }
            }
        }

        override fun teamSystemDelete(session: MgImSession?, message: MgImMessage?) {
            // Starts the break flow only for the current session and only once, using the message
            // content or a default text.
            viewModelScope.launch(Dispatchers.IO) {
                if (!hasHandlerDismiss && message != null &&
                    message.sessionId == sessionWrapper.value?.mgImSession?.sessionId
                ) {
                    handleGroupBreak(message.content ?: "群聊已解散")
                }
            }
        }

        /**
         * These callbacks are accepted but ignored.
         */
        override fun fetchChatroomServerMessagesCompletionWithMessages(
            messages: List<MgImMessage>?, session: MgImSession?, error: MgImError?
        ) {
        }

        override fun fetchServerMessagesCompletion(error: MgImError?) {
        }

        override fun fetchServerSessionCompletion(session: MgImSession?, error: MgImError?) {
        }

        override fun teamDidUpdateAnnouncement(session: MgImSession?, error: MgImError?) {
        }
    }
}
