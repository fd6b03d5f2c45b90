/*
 * Drives a one-to-one chat screen. It resolves the session either from a passed session wrapper or
 * by fetching the peer's brief for the route's playerId, pages history from the IM SDK into
 * messagesState, and merges live messages and delivery-status events that arrive through
 * MsgListener. Screen state lives in StateFlows (messages, session, emoji packs, UI flags, image
 * preview), while one-shot toasts and page closing go through a Channel exposed as eventFlow.
 * extInfoMap caches per-sender display extras, such as bubble, membership flags and peerage, so
 * each wrapped message can carry them. loadChatDataBySession attaches the listeners before it
 * loads anything, and onCleared detaches them and marks the session read.
 */
package com.cyvenor.groot.im.ui.flash.vm

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.base.GsonHelper
import com.cyvenor.groot.arch.base.fromJsonOrNull
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.Emoji
import com.cyvenor.groot.arch.database.EmojiPack
import com.cyvenor.groot.arch.util.orDefault
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.SendSource
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.base.bean.ChatGroupInvitation
import com.cyvenor.groot.base.bean.FeedInvitation
import com.cyvenor.groot.base.bean.GameInvitation
import com.cyvenor.groot.base.bean.RelationDetail
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.base.bean.TopicInvitation
import com.cyvenor.groot.base.bean.VoiceRoomInvitation
import com.cyvenor.groot.base.repo.ReportRepo
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.ext.ExtCustomTypeStp
import com.cyvenor.groot.im.net.imServiceRepo
import com.cyvenor.groot.im.ui.IMSessionChatActivity
import com.cyvenor.groot.im.ui.ChatHelper
import com.cyvenor.groot.im.ui.flash.navigation.FlashChat
import com.cyvenor.groot.im.ui.g.ChatItemClickType
import com.cyvenor.groot.im.ui.g.net.GroupApiRep
import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper
import com.cyvenor.groot.im.ui.g.net.MessageExtInfo
import com.cyvenor.groot.im.ui.g.net.toMessageExtInfo
import com.cyvenor.groot.im.ui.g.vm.ChatUiEvent
import com.cyvenor.im.sdk.base.bean.IMChatContent
import com.cyvenor.im.sdk.base.bean.MGIMImage
import com.cyvenor.im.sdk.base.bean.SessionType
import com.cyvenor.im.sdk.base.bean.MsgType
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.base.dao.entity.MgImUser
import com.cyvenor.im.sdk.interfaces.MgImObserveMsgStatus
import com.cyvenor.im.sdk.interfaces.MgImRecvMessagesListener
import com.cyvenor.im.sdk.manager.MgImSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject
import java.util.LinkedList

/**
 * Reads its route arguments from SavedStateHandle at construction, so the navigation destination
 * must be a FlashChat route.
 */
class FlashChatViewModel(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    private val tag = "FlashChatViewModel"

    /**
     * Both repositories are created on first use.
     */
    internal val reportRepo by lazy { ReportRepo() }
    private val groupApiRep by lazy { GroupApiRep() }

    /**
     * Keyed by sender uid string. It is filled from the local profile at init, from the peer's
     * brief, and from each message's own extension data, and read by getExtInfo2 and applyExtInfo.
     * A later write for the same uid replaces the earlier one.
     */
    val extInfoMap = mutableMapOf<String, MessageExtInfo>()

    private val _emojiPacksState = MutableStateFlow<List<EmojiPack>>(emptyList())
    val emojiPacksState: StateFlow<List<EmojiPack>> = _emojiPacksState

    /**
     * Newest entries sit at the head: received messages, status misses and the expiry marker are
     * prepended, while history pages are appended after the existing rows.
     */
    internal val _messagesState = MutableStateFlow<List<ImMessageWrapper>>(emptyList())
    val messagesState: StateFlow<List<ImMessageWrapper>> = _messagesState

    private val _sessionState = MutableStateFlow<SessionMsgWrapperBean?>(null)
    val sessionState: StateFlow<SessionMsgWrapperBean?> = _sessionState

    private val _uiState = MutableStateFlow(FlashUIState())
    val uiState: StateFlow<FlashUIState> = _uiState

    /**
     * Default rendezvous channel: send suspends until the collector of eventFlow takes the event,
     * so each event is delivered once, and only while something collects.
     */
    internal val _eventChannel = Channel<ChatUiEvent>()
    val eventFlow: Flow<ChatUiEvent> = _eventChannel.receiveAsFlow()

    /**
     * Only playerId is read from the route; it names the peer to open when no session is passed
     * in.
     */
    var flashChat: FlashChat = savedStateHandle.toRoute<FlashChat>()
        private set

    /**
     * Set once a history page comes back empty or shorter than the page size, after which
     * loadMoreHistory stops asking. Nothing in this class clears it again.
     */
    private var historyEnded = false

    /**
     * Updated after each non-empty history page to that page's last element.
     */
    internal var lastMsg: MgImMessage? = null

    /**
     * First holds the tapped item's bounds and second the image URLs to preview. clearImagePreview
     * drops only the list and keeps the bounds.
     */
    val _imagePreviewFlow = MutableStateFlow<Pair<Rect?, List<String>?>>(Pair(null, null))
    /**
     * Updated by every sendMessage call that gets past the session, throttle and blank checks,
     * whatever the message type, so any accepted send starts the emoji and image throttle window.
     */
    private var lastSendTime = 0L

    init {
        // Empty when there is no logged-in user. The empty id is then not cached, but the brief
        // request below is still sent with this value.
        val playerId = GrootBaseModule.userInfo?.playerId ?: ""
        GrootBaseModule.userInfo?.let {
            if (playerId.isNotEmpty()) {
                // Seeds the local user's extras from the cached profile, so the user's own
                // messages carry bubble and badges before the network refresh finishes.
                extInfoMap[playerId] = MessageExtInfo(
                    afm = it.afm,
                    bubble = it.bubble,
                    paiM = it.isPaiMember(),
                    gameM = it.isGameMember(),
                    forestM = it.isForestMember(),
                    peerage = it.peerage
                )
            }
        }
        viewModelScope.launch {
            // Waits half a second, then fetches the local user's brief. On success the result
            // overwrites both the cached extras and the shared profile fields.
            delay(500)
            val uid = playerId
            val response = groupApiRep.playerBrief(uid)
            if (response.isSuccess() && response.data != null) {

                val bean = response.data ?: return@launch

                extInfoMap[uid] = MessageExtInfo(
                    afm = bean.afm,
                    bubble = bean.bubble,
                    paiM = if(bean.isPaiMember()) 1 else 0,
                    gameM = if(bean.isGameMember()) 1 else 0,
                    forestM = if(bean.isForestMember()) 1 else 0,
                    peerage = bean.peerage
                )
                // Writes the refreshed values back into the shared profile object, so later reads
                // of userInfo see them.
                GrootBaseModule.userInfo?.apply {
                    afm = bean.afm
                    bubble = bean.bubble
                    peerage = bean.peerage
                    vipInfo = bean.vipInfo
                }
            }
        }
    }

    fun clearImagePreview() {
        _imagePreviewFlow.update { it.copy(second = null) }
    }

    /**
     * Has two paths. With a session id, the passed wrapper is used as is, and a repeat call for
     * the current session returns without reloading; for example, two calls with the same id load
     * history once. Without an id, a session is built from the peer's brief, fetched for
     * flashChat.playerId.
     */
    suspend fun loadChatDataBySession(
        sessionMsgWrapperBean: SessionMsgWrapperBean?
    ) {

        // Runs before the early return, so the listeners are attached even when the session is
        // unchanged. registerListeners removes before it adds, so repeat calls do not stack
        // registrations.
        registerListeners()
        if (sessionMsgWrapperBean?.mgImSession?.sessionId != null) {

            val sessionId = sessionMsgWrapperBean.mgImSession?.sessionId
            if (sessionId != null && sessionId == currentSessionId) {

                return
            }
            currentSessionId = sessionId
            _sessionState.value = sessionMsgWrapperBean
            loadSessionChatHistory(sessionMsgWrapperBean.mgImSession!!)
            return
        }
        // Fallback path: no session id was passed, so a local session object is assembled from the
        // network profile.
        val source = SessionMsgWrapperBean()
        try {
            // isInitUI is true only while this path runs. The finally block clears it on every
            // exit, including the early returns inside the try.
            _uiState.value = _uiState.value.copy(isInitUI = true)

            // Without a playerId in the route, nothing is loaded.
            val chatId = flashChat.playerId ?: return
            val detailResponse = groupApiRep.playerBrief(chatId)

            if (detailResponse.isSuccess() && detailResponse.data != null) {
                val bean = detailResponse.data ?: return
                source.swapValues(bean)
                // The peer id also becomes currentSessionId, which is the value the duplicate
                // check above compares against.
                val fs = MgImSession.createNormalSession(chatId, SessionType.P2P, bean.nickName, bean.avatar)
                source.mgImSession = fs
                currentSessionId = chatId
                source.avatarMark = bean.avatarMark
                _sessionState.value = source
                extInfoMap[chatId] = MessageExtInfo(
                    afm = bean.afm,
                    bubble = bean.bubble,
                    paiM = if(bean.isPaiMember()) 1 else 0,
                    gameM = if(bean.isGameMember()) 1 else 0,
                    forestM = if(bean.isForestMember()) 1 else 0,
                    peerage = bean.peerage
                )

                // Starts from the SDK's existing user record when there is one, then sets the id,
                // nickname and avatar from the brief before storing it.
                val userInfo = (MgImSdk.getInstance().userInfo(chatId) ?: MgImUser()).apply {
                    userId = chatId
                    nickName = bean.nickName
                    avatar = bean.avatar
                }
                MgImSdk.getInstance().updateUserInfo(userInfo)

                // Publishes the new session on the shared flow before its history loads.
                GrootIMHelper.getSessionMsgFlow().emit(source)

                loadSessionChatHistory(source.mgImSession!!)
            }

        } catch (e: Exception) {
            // A failure ends loading without rethrowing; all it leaves behind is isInitUI set to
            // false.
            _uiState.value = _uiState.value.copy(isInitUI = false)
        } finally {
            _uiState.value = _uiState.value.copy(isInitUI = false)
        }
    }

    /**
     * Handles three cases. If the in-memory cache is filled and the state is empty, the cache is
     * copied. If the state is already filled, nothing happens. Otherwise the packs are read from
     * the database on IO, and both the cache and the state are refilled.
     */
    fun loadEmojiData() {
        if (GrootBaseCacheData.emojiPacks.isNotEmpty() && _emojiPacksState.value.isEmpty()) {
            _emojiPacksState.value = GrootBaseCacheData.emojiPacks
            return
        }

        if (_emojiPacksState.value.isNotEmpty()) {
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            val db = AppDatabase.getInstance(BaseApp.app)
            // The keys of expireTimes both filter the query and set the output order.
            val beforePorcess = GrootBaseCacheData.expireTimes.keys.toList()
            // Each pack's emoji list is filled by a separate query for that pack.
            val emojiPacks: List<EmojiPack> = db.emojiPackDao.queryEmojiPacks(1, beforePorcess)
                ?.also { packs -> packs.forEach { pack -> pack.emojiList = db.emojiPackDao.queryEmojis(pack.packCode) } }
                ?: emptyList()
            // Keep the order of the cached pack codes
            val afterPorcess: MutableList<EmojiPack> =
                beforePorcess.mapNotNull { packCode -> emojiPacks.find { pack -> pack.packCode == packCode } }.toMutableList()

            // Codes with no database row are dropped: keys [a, b, c] with rows only for c and a
            // give [a, c]. The cache is cleared and refilled around the state write, so it ends up
            // equal to the new state.
            GrootBaseCacheData.emojiPacks.clear()
            _emojiPacksState.value = afterPorcess
            GrootBaseCacheData.emojiPacks.addAll(afterPorcess)
        }
    }

    /**
     * Stops while a page is still loading or once history has ended, and does nothing before a
     * session exists.
     */
    suspend fun loadMoreHistory() {
        if (_uiState.value.isLoadingHistory || historyEnded) return
        val session = _sessionState.value?.mgImSession ?: return
        loadSessionChatHistory(session)
    }

    /**
     * Id of the session whose history has been loaded; loadChatDataBySession compares it to skip
     * repeat loads.
     */
    private var currentSessionId: String? = null

    fun markSessionRead() {
        _sessionState.value?.mgImSession?.let {
            MgImSdk.getInstance().markAllMessagesReadInSession(it)
        }
    }

    /**
     * Makes setSessionExpired insert its marker row at most once.
     */
    private var sessionExpiredShown = false

    fun showSessionExpired() {
        // Raises shouldScrollToBottom, and hideSessionExpired lowers it. It is also called after
        // every batch of received messages.
        _uiState.value = _uiState.value.copy(shouldScrollToBottom = true)
    }

    fun openSendGiftPanel(activity: AppCompatActivity?) {
        activity ?: return
        // Missing session values become empty strings rather than aborting the call.
        val targetId = _sessionState.value?.mgImSession?.sessionId ?: ""
        val icon = _sessionState.value?.mgImSession?.icon ?: ""
        val targetName = _sessionState.value?.mgImSession?.name ?: ""
        GrootIMHelper.sendGift(
            activity,
            targetId,
            icon,
            targetName,
            SendSource.PLATFORM_SOURCE.sourceType,
            true,
            null
        ) { result ->
            if (result.isSuccess) {
                // The success handling is launched in viewModelScope because the callback is not a
                // coroutine. The toast is shown at once and does not wait for it.
                viewModelScope.launch {
                    reportGiftSent(result, this@FlashChatViewModel)
                }
                showToast("送礼成功")
            }
        }
    }

    /**
     * Resending is handled by doResendMessage, which receives this view model.
     */
    fun reSendMessage(msg: MgImMessage) {
        viewModelScope.launch {
            com.cyvenor.groot.im.ui.flash.vm.reSendMessage(msg, this@FlashChatViewModel)
        }
    }

    fun removeFlashChat() {
        viewModelScope.launch {
            // On a server failure, the server's message (or an empty one) is shown and the page
            // stays open. On success, the local recent session is deleted after a 400 ms pause,
            // and then the page is asked to close.
            val sessionId = _sessionState.value?.mgImSession?.sessionId ?: return@launch
            val response = groupApiRep.removeFlashChat(sessionId)
            if (!response.isSuccess()) {
                _eventChannel.send(ChatUiEvent.ShowMessage(response.msg ?: ""))
                return@launch
            }
            delay(400)
            _sessionState.value?.mgImSession?.let { session ->
                MgImSdk.getInstance().deleteRecentSession(session)
            }
            _eventChannel.send(ChatUiEvent.ClosePageEvent)
        }
    }

    /**
     * One instance serves both SDK interfaces, so the add and remove calls always refer to the
     * same object.
     */
    private val msgListener = MsgListener()

    fun registerListeners() {
        // Removing before adding keeps this instance from being added twice when the method runs
        // again.
        MgImSdk.getInstance().removeRecvMessageListener(msgListener)
        MgImSdk.getInstance().removeObserveMsgStatus(msgListener)
        MgImSdk.getInstance().addRecvMessagesListener(msgListener)
        MgImSdk.getInstance().addObserveMsgStatus(msgListener)
    }

    fun unregisterListeners() {
        MgImSdk.getInstance().removeRecvMessageListener(msgListener)
        MgImSdk.getInstance().removeObserveMsgStatus(msgListener)
    }

    fun hideSessionExpired() {
        _uiState.value = _uiState.value.copy(shouldScrollToBottom = false)
    }

    /**
     * Accepts String for text, Emoji, or MGIMImage; any other type builds nothing. Throttle
     * example: an image at t=10000 ms means an emoji at 12500 is rejected (2500 < 3000) and one at
     * 13000 passes. Text at 10000 starts the same window, so an emoji at 12000 is also rejected.
     */
    fun sendMessage(msgObj: Any) {
        // Without a session, nothing is sent and lastSendTime stays as it was.
        _sessionState.value?.mgImSession ?: return

        val currentTime = System.currentTimeMillis()
        // Emoji and image messages are throttled to one per 3 seconds
        if ((msgObj is Emoji || msgObj is MGIMImage) && currentTime - lastSendTime < 3000) {
            viewModelScope.launch {
                _eventChannel.send(ChatUiEvent.ShowMessage("发送过于频繁了，请稍后再试"))
            }
            return
        }

        val mgImMessage: MgImMessage? = when (msgObj) {
            is String -> {
                // Whitespace-only text is refused before lastSendTime is updated.
                if (msgObj.trim().isEmpty()) {
                    viewModelScope.launch {
                        _eventChannel.send(ChatUiEvent.ShowMessage("不能发送空白消息~"))
                    }
                    return
                }
                MgImMessage.createNormalMessage(msgObj, MsgType.TEXT, null)
            }

            is Emoji -> {
                // An emoji goes out as a fixed 110×110 image, with its code, URL, name and pack
                // copied into the JSON extension.
                MgImMessage.createNormalMessage("", MsgType.EMOJ, MGIMImage().apply {
                    size = MGIMImage.Size().apply {
                        width = 110
                        height = 110
                    }
                    url = msgObj.emojiUrl
                }).apply {
                    extension = JSONObject().apply {
                        put("emojiCode", msgObj.emojiCode)
                        put("emojiUrl", msgObj.emojiUrl)
                        put("emojiName", msgObj.emojiName)
                        put("packCode", msgObj.packCode)
                    }.toString()
                }
            }

            is MGIMImage -> {
                MgImMessage.createNormalMessage("", MsgType.IMG, msgObj)
            }

            else -> null
        }
        lastSendTime = currentTime
        if (mgImMessage != null) {
            // The send itself happens in performSend, launched so that this method does not
            // suspend.
            viewModelScope.launch {
                performSend(mgImMessage)
            }
        }
    }

    /**
     * Prepends a local msgType 0 row whose extension is ExtCustomTypeStp(9909); chatItemClick
     * opens the gift panel when that row is tapped. One second later, showSessionExpired raises
     * shouldScrollToBottom.
     */
    fun setSessionExpired() {
        if (sessionExpiredShown) return
        sessionExpiredShown = true
        _messagesState.update { oldList ->
            val expiredMessage = ImMessageWrapper(MgImMessage().apply {
                sessionId = _sessionState.value?.mgImSession?.sessionId
                msgType = 0
                extension =
                    GsonHelper.toJson(ExtCustomTypeStp(ExtCustomTypeStp.STP_LOCAL_MSG_FLASH_CHAT_EXPIRED))
            })
            buildList {
                add(expiredMessage)
                addAll(oldList)
            }
        }
        viewModelScope.launch {
            delay(1000)
            showSessionExpired()
        }
    }

    fun showPhotoPicker(activity: AppCompatActivity?) {
        activity ?: return
        viewModelScope.launch {
            ChatHelper.showPhotoPicker(activity) { path ->
                path?.let { sendMessage(MGIMImage().apply { url = it }) }
            }
        }
    }

    /**
     * Sends through the IM helper; the returned message, or the message marked failed
     * (deliveryState 0), replaces its row or is prepended as a new one.
     */
    private suspend fun performSend(msg: MgImMessage) {
        val session = _sessionState.value?.mgImSession ?: return
        try {
            updateMessageStatus(msg.msgId.orEmpty(), GrootIMHelper.sendImMessage(session, msg))
        } catch (e: Exception) {
            msg.deliveryState = 0
            updateMessageStatus(msg.msgId.orEmpty(), msg)
        }
    }

    /**
     * Shared by the live and history paths. isNewMsg decides whether each message's own extension
     * data replaces the sender's cached extras (see getExtInfo2).
     */
    fun List<MgImMessage>.wrapMessages(isNewMsg: Boolean = false): List<ImMessageWrapper> {
        return map { message ->
            ImMessageWrapper(
                message,
                extInfo = getExtInfo2(message, isNewMsg)
            )
        }
    }

    /**
     * Searches only the first ten rows, the head of the list, and indexOfLast picks the match
     * furthest from the head if there are several. A found row keeps its existing extInfo. A miss
     * for the current session is prepended as a new row with extras from the message itself, while
     * a miss for another session leaves the list unchanged.
     */
    fun updateMessageStatus(
        updateId: String,
        newMsg: MgImMessage
    ) {
        _messagesState.update { currentList ->
            val index = currentList.take(10).indexOfLast { it.originalMsg.msgId == updateId }
            if (index >= 0) {
                val extInfo = currentList[index].extInfo
                currentList.toMutableList().apply {
                    this[index] = ImMessageWrapper(
                        newMsg,
                        newMsg.deliveryState,
                        extInfo
                    )
                }
            } else {
                if (_sessionState.value?.mgImSession?.sessionId == newMsg.sessionId) {
                    listOf(ImMessageWrapper(
                        newMsg,
                        newMsg.deliveryState,
                        newMsg.toMessageExtInfo())
                    ) + currentList
                } else {
                    currentList
                }
            }
        }
    }

    inner class MsgListener : MgImRecvMessagesListener, MgImObserveMsgStatus {
        /**
         * Status events for other sessions are dropped before the list is touched.
         */
        override fun onEvent(sendMsg: MgImMessage) {
            val sessionId = _sessionState.value?.mgImSession?.sessionId

            if (sessionId != sendMsg.sessionId) {
                return
            }
            val updateId = sendMsg.msgId

            updateMessageStatus(updateId, sendMsg)
        }

        /**
         * Keeps only the open session's messages and reverses them with addFirst, so a batch [m1,
         * m2, m3] becomes [m3, m2, m1] and is prepended as one block.
         */
        override fun onRecvMessages(newMsgs: List<MgImMessage>?) {
            if (newMsgs.isNullOrEmpty()) return
            val list = LinkedList<MgImMessage>()
            for (msg in newMsgs) {

                if (msg.sessionId != _sessionState.value?.mgImSession?.sessionId) {
                    continue
                }
                list.addFirst(msg)

            }
            // prepareMessages runs on the filtered list before the empty check.
            IMSessionChatActivity.playGiftEffect(list)
            if (list.isEmpty()) return
            // isNewMsg = true refreshes each sender's cached extras from the message itself.
            val wrapped = list.wrapMessages(true)
            _messagesState.update { oldList ->
                wrapped + oldList
            }
            showSessionExpired()
        }
    }

    /**
     * Fetches one page on IO, appends it and updates the paging state. With pageSize 10: 10
     * results are appended and paging continues; 4 are appended and history is marked ended; 0
     * marks it ended without touching the list. Errors are stored in errorMsg and rethrown, and
     * isLoadingHistory is cleared in every case.
     */
    private suspend fun loadSessionChatHistory(
        session: MgImSession,
        pageSize: Int = 10
    ) {
        _uiState.value = _uiState.value.copy(isLoadingHistory = true)
        try {
            val result = withContext(Dispatchers.IO) {
                loadSessionChatHistoryResult(session, this@FlashChatViewModel, pageSize)
            }

            if (result.isEmpty()) {
                historyEnded = true
                return
            }
            IMSessionChatActivity.playGiftEffect(result)
            _messagesState.update { oldList ->
                val wrapped = result.wrapMessages()
                oldList + wrapped
            }
            lastMsg = result.lastOrNull()
            if (result.size < pageSize) historyEnded = true
        } catch (e: Exception) {
            _uiState.value = _uiState.value.copy(isLoadingHistory = false, msg = e.message)
            throw e
        } finally {
            _uiState.value = _uiState.value.copy(isLoadingHistory = false)
        }
    }

    /**
     * Detaches the listeners first, then marks every message of the current session read.
     */
    override fun onCleared() {
        unregisterListeners()
        markSessionRead()
        super.onCleared()
    }

    /**
     * Content taps are handled by msgType. 0 opens the gift panel only for the marker row that
     * setSessionExpired inserts. 4 parses the content as an image and publishes a one-item URL
     * list, built from imgUrl with the local path as the default, for preview. 9 forwards the
     * extension to sendGameInviteEvent when cardType matches one of the listed invitation kinds.
     * Avatar taps are handled only for the local user.
     */
    fun chatItemClick(
        type: ChatItemClickType,
        model: MgImMessage,
        rect: Rect?,
        activity: AppCompatActivity?
    ) {
        if (type == ChatItemClickType.MESSAGE_CONTENT) {
            // A missing extension or a parse failure leaves extData null, so the tap does nothing.
            val extData = if (model.msgType == 0) {
                try {
                    model.extension?.let {
                        val gson = Gson()
                        val type = object : TypeToken<ExtCustomTypeStp>() {}.type
                        gson.fromJson<ExtCustomTypeStp>(it, type)
                    }
                } catch (_: Exception) {
                    null
                }
            } else null

            when (model.msgType) {

                0 -> {
                    if (extData != null && extData.stp == ExtCustomTypeStp.STP_LOCAL_MSG_FLASH_CHAT_EXPIRED) {
                        if (activity != null) {
                            openSendGiftPanel(activity)
                        }
                    }
                }

                MsgType.IMG -> {
                    val image = model.content?.let { fromJsonOrNull(it, IMChatContent.IMImg::class.java) }
                    val list = listOf(image?.imgUrl.orDefault(image?.localPath ?: ""))
                    _imagePreviewFlow.value = Pair(rect, list)
                }

                MsgType.CARD -> {
                    // Needs a non-null extension holding valid JSON; otherwise the tap does
                    // nothing.
                    val jsonObject = runCatching { JSONObject(model.extension) }.getOrNull() ?: return
                    val cardType = jsonObject.optString("cardType")
                    if (cardType == VoiceRoomInvitation.typeName) {
                        GrootIMHelper.sendGameInviteEventToChannel(model.extension!!, "onIMMessageClick")
                    } else if (cardType == GameInvitation.typeName) {
                        GrootIMHelper.sendGameInviteEventToChannel(model.extension!!, "onIMMessageClick")
                        runCatching {
                            JSONObject(model.extension!!).optString("appid")
                        }
                    } else if (cardType == FeedInvitation.typeName) {
                        GrootIMHelper.sendGameInviteEventToChannel(model.extension!!, "onIMMessageClick")
                    } else if (cardType == TopicInvitation.typeName) {
                        GrootIMHelper.sendGameInviteEventToChannel(model.extension!!, "onIMMessageClick")
                    } else if (cardType == ChatGroupInvitation.typeKey) {
                        GrootIMHelper.sendGameInviteEventToChannel(model.extension!!, "onIMMessageClick")
                    }
                }
            }
        } else if (type == ChatItemClickType.USER_AVATAR) {

            // Opens the profile page only when the sender is the local user; taps on other
            // senders' avatars do nothing here.
            if (model.senderUid == GrootBaseModule.userInfo?.playerId) {
                WebViewHandlerHelper.openUrl(GrootBaseModule.indexUrl + "#/profile/" + "${model.senderUid}")
            }
        }
    }

    /**
     * Returns the repository result unchanged. On success, handleRelationDetail is also launched
     * on IO without being awaited. The default playerId is the logged-in user's, or empty.
     */
    suspend fun fetchRelationDetail(
        targetPlayerId: String,
        playerId: String = GrootBaseModule.userInfo?.playerId ?: "",
    ): Result<RelationDetail> {
        val repo = BaseApp.app.imServiceRepo
        val result = repo.fetchRelationDetail(playerId, targetPlayerId)
        if (result.isSuccess) {
            viewModelScope.launch(Dispatchers.IO) {
                handleRelationDetail(result, this@FlashChatViewModel)
            }
        }
        return result
    }

    /**
     * A new message always overwrites the sender's cached extras with its own. A history message
     * reuses the cache and only fills it when empty. Example: in a page with three messages from
     * one uid, the first is parsed and the other two reuse that result.
     */
    fun getExtInfo2(imMessage: MgImMessage, isNewMsg: Boolean): MessageExtInfo? {
        val senderId = "${imMessage.senderUid}"

        if (isNewMsg) {
            val newExtInfo = imMessage.toMessageExtInfo()

            extInfoMap[senderId] = newExtInfo
            return newExtInfo
        } else {
            val cachedExtInfo = extInfoMap[senderId]

            if (cachedExtInfo != null) {
                return cachedExtInfo
            } else {
                val newExtInfo = imMessage.toMessageExtInfo()

                extInfoMap[senderId] = newExtInfo
                return newExtInfo
            }
        }
    }

    fun applyExtInfo(wrapper: ImMessageWrapper): ImMessageWrapper {
        // Looks up by senderUid. It returns a copy only when the cached value differs from the
        // wrapper's, and the same wrapper otherwise.
        val extInfo = extInfoMap[wrapper.originalMsg.senderUid]
        return if (extInfo != null && extInfo != wrapper.extInfo) {
            wrapper.copy(extInfo = extInfo)
        } else {
            wrapper
        }
    }

}
