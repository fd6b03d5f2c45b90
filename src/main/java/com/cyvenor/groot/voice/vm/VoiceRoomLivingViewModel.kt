/*
 * Holds the state of one voice party room for its screens. Each action method calls PaiBaseRep or
 * GameBaseRep and publishes the outcome as a Resource through a LiveData, the roomEventBus
 * SharedFlow or a callback. The room itself lives in partyRoomMerged, which merges enter, info, join
 * and refresh results. The room id is kept in _roomIdMerged and the RTC id is read from the held
 * room, and most calls pass both through currentRoomId and rtcRoomId, so they go out with empty
 * ids until a room is entered, joined or refreshed. Successful joins and info loads also restart a
 * per-second counter, and joinRoom joins the IM room before the Agora channel.
 */
package com.cyvenor.groot.voice.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.base.SingleSourceLiveData
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.EmojiPack
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.base.net.GrootBaseRepo
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.repo.ReportRepo
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.base.utils.transformData
import com.cyvenor.groot.voice.bean.GameBean
import com.cyvenor.groot.voice.bean.VoiceRoomDataReportType
import com.cyvenor.groot.voice.bean.pai.Announcement
import com.cyvenor.groot.voice.bean.pai.ApplyMicUser
import com.cyvenor.groot.voice.bean.pai.Background
import com.cyvenor.groot.voice.bean.pai.Banner
import com.cyvenor.groot.voice.bean.pai.MicReport
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.PlayerPartyRoomInfo
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.bean.pai.RoomSetting
import com.cyvenor.groot.voice.bean.pai.UserGiftStats
import com.cyvenor.groot.voice.bean.pai.UserGroupListStats
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import com.cyvenor.groot.voice.imkit.manager.RoomRankTopUpdate
import com.cyvenor.groot.voice.imkit.manager.SimpleRankTop
import com.cyvenor.groot.voice.imkit.manager.VoiceRoomCmd
import com.cyvenor.groot.voice.net.rep.GameBaseRep
import com.cyvenor.groot.voice.net.rep.PaiBaseRep
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController
import com.cyvenor.groot.voice.utils.CustomMsgHelper
import com.cyvenor.groot.voice.utils.TrackEventHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

/**
 * Hilt sets the lateinit repositories by field injection after the constructor runs, so property
 * initializers and the init block must not touch db, gameRepo, reportRepo or grootBaseRepo.
 */
@HiltViewModel
class VoiceRoomLivingViewModel @Inject constructor() : BaseViewModel() {
    @Inject
    lateinit var db: AppDatabase

    @Inject
    lateinit var gameRepo: GameBaseRep

    @Inject
    lateinit var reportRepo: ReportRepo

    @Inject
    lateinit var grootBaseRepo: GrootBaseRepo

    /**
     * Built on first use rather than injected, so each instance of this view model has its own
     * PaiBaseRep.
     */
    private val paiBaseRep: PaiBaseRep by lazy { PaiBaseRep() }

    private val _emojiPacks = MutableLiveData<List<EmojiPack>>()
    val emojiPacks: LiveData<List<EmojiPack>> get() = _emojiPacks

    /**
     * Fields built on SingleSourceLiveData are fed through setSource with the LiveData that a
     * repository call returns, and most public getters expose them as plain LiveData.
     */
    private val _muteMicResult = SingleSourceLiveData<Resource<RoomMic>>()
    val muteMicResult: LiveData<Resource<RoomMic>> get() = _muteMicResult

    private val _unmuteMicResult = SingleSourceLiveData<Resource<RoomMic>>()
    val unmuteMicResult: LiveData<Resource<RoomMic>> get() = _unmuteMicResult

    private val _kickMicResult = SingleSourceLiveData<Resource<RoomMic>>()
    val kickMicResult: LiveData<Resource<RoomMic>> get() = _kickMicResult

    private val _inviteResult = SingleSourceLiveData<Resource<Any?>>()
    val inviteResult: LiveData<Resource<Any?>> get() = _inviteResult

    private val _micLockResult = SingleSourceLiveData<Resource<RoomMic>>()
    val micLockResult: LiveData<Resource<RoomMic>> get() = _micLockResult

    private val _micSwitchResult = SingleSourceLiveData<Resource<RoomMic>>()
    val micSwitchResult: LiveData<Resource<RoomMic>> get() = _micSwitchResult

    private val _micSwapResult = SingleSourceLiveData<Resource<Map<Int, RoomMic>>>()
    val micSwapResult: LiveData<Resource<Map<Int, RoomMic>>> get() = _micSwapResult

    private val _inviteCancelResult = SingleSourceLiveData<Resource<Any>>()
    val inviteCancelResult: LiveData<Resource<Any>> get() = _inviteCancelResult

    private val _messageEventLive = MutableLiveData<Any>()
    val messageEventLive: LiveData<Any> get() = _messageEventLive

    private val _currentGame = MutableLiveData<GameBean>()
    val currentGame: MutableLiveData<GameBean> get() = _currentGame

    private val _announcementResult = SingleSourceLiveData<Resource<Any>>()
    val announcementResult: LiveData<Resource<Any>> get() = _announcementResult

    private val _micCloseResult = SingleSourceLiveData<Resource<RoomMic>>()
    val micCloseResult: LiveData<Resource<RoomMic>> get() = _micCloseResult

    private val _roomEnterLive = SingleSourceLiveData<Resource<PartyRoomMsg>>()
    val roomEnterLive: LiveData<Resource<PartyRoomMsg>> get() = _roomEnterLive

    /**
     * This is a plain MutableLiveData because refreshChatRoom collects the repository result
     * itself and assigns each value here.
     */
    private val _refreshRoomResult = MutableLiveData<Resource<PartyRoomMsg>>()
    val roomRefreshLive: LiveData<Resource<PartyRoomMsg>> get() = _refreshRoomResult

    private val _roomInfoResult = SingleSourceLiveData<Resource<PartyRoomMsg>>()
    val roomInfoLive: LiveData<Resource<PartyRoomMsg>> get() = _roomInfoResult

    private val _joinRoomResult = MutableLiveData<Resource<PartyRoomMsg>>()
    val joinRoomLive: LiveData<Resource<PartyRoomMsg>> get() = _joinRoomResult

    private val _roomPasswordResult = SingleSourceLiveData<Resource<String>>()
    val createRoomLive: SingleSourceLiveData<Resource<String>> get() = _roomPasswordResult

    private val _agoraJoinedState = MutableLiveData<Boolean>()
    val agoraJoinedState: MutableLiveData<Boolean> get() = _agoraJoinedState

    /**
     * Written from the IM join callback; once it is true, enterImRoom reports success without
     * joining again.
     */
    private val _imJoinedState = MutableLiveData<Boolean>()
    val imJoinedState: MutableLiveData<Boolean> get() = _imJoinedState

    private val _roomEnteredState = MutableLiveData<Boolean>()
    val roomEnteredState: MutableLiveData<Boolean> get() = _roomEnteredState

    private val _gameStateResult = SingleSourceLiveData<Resource<Any>>()
    val gameStateResult: LiveData<Resource<Any>> get() = _gameStateResult

    /**
     * This is a default MutableSharedFlow with no replay and no buffer, so values emitted while
     * nothing collects are dropped: follow, unfollow and kick results reach only screens that are
     * already collecting.
     */
    private val _roomEventBus = MutableSharedFlow<Resource<out Any?>>()
    val roomEventBus: MutableSharedFlow<Resource<out Any?>> get() = _roomEventBus

    private val _commandLive = MutableLiveData<VoiceRoomCmd>()
    val commandLive: LiveData<VoiceRoomCmd> get() = _commandLive

    // current room, fed by enter, room info, join and refresh results
    val partyRoomMerged = MediatorLiveData<PartyRoomMsg>().apply {
        // Like any MediatorLiveData, these sources run only while partyRoomMerged is observed. Only
        // a successful result with data replaces the room, so a failure leaves the last room in
        // place.
        addSource(roomEnterLive) {
            if (it.isSuccess()) {
                it.data?.let { data -> value = data }
            }
        }
        addSource(roomInfoLive) {
            if (it.isSuccess() && it.data != null) {
                // Info and join successes also reload the rank top and the user's own badges
                // before publishing the room; enter and refresh successes do not.
                starRankTop()
                updateSelfBadges()
                value = it.data
            }
        }
        addSource(joinRoomLive) {
            if (it.isSuccess() && it.data != null) {
                starRankTop()
                updateSelfBadges()
                value = it.data
            }
        }
        addSource(roomRefreshLive) {
            if (it.isSuccess()) {
                it.data?.let { data -> value = data }
            }
        }
    }

    /**
     * Seconds since the counter was last restarted, written by reStartJoinPartyTimer.
     */
    private val _countLive = MutableLiveData<Int>()
    val countLive: LiveData<Int> get() = _countLive

    /**
     * Kept so that a restart can cancel the previous counter before starting a new one.
     */
    private var joinPartyTimerJob: Job? = null

    /**
     * Kept so that a new room refresh can cancel the previous refresh collection.
     */
    private var refreshRoomJob: Job? = null

    init {
        viewModelScope.launch {
            // asFlow emits the LiveData's current value first, if it holds one, and then each
            // change. take(1) keeps only the first refresh result, success or not, so later
            // refreshes never reset the counter, while every successful join or info load does.
            merge(joinRoomLive.asFlow(), _roomInfoResult.asFlow(), _refreshRoomResult.asFlow().take(1))
                .onEach {
                    if (it.isSuccess()) {
                        reStartJoinPartyTimer()
                    }
                }
                .catch { }
                .launchIn(this)
        }
    }

    /**
     * Declared after partyRoomMerged because Kotlin runs property initializers in order and
     * addSource needs that field to be set. Its sources run only while roomIdMerged is observed,
     * so enterRoom, joinRoom and refreshChatRoom also write it directly to keep currentRoomId
     * right.
     */
    private val _roomIdMerged = MediatorLiveData<String>().apply {
        addSource(partyRoomMerged) { value = it.roomId }
        addSource(roomEnterLive) {
            if (it.isSuccess()) {
                value = it.data?.roomId
            }
        }
    }
    val roomIdMerged: MediatorLiveData<String> get() = _roomIdMerged

    private val _announcement = MutableLiveData<Resource<Announcement>>()
    val announcementLive: MutableLiveData<Resource<Announcement>> get() = _announcement

    private val _micApplyResult = SingleSourceLiveData<Resource<Boolean>>()
    val micApplyResult: LiveData<Resource<Boolean>> get() = _micApplyResult

    private val _micTakeResult = SingleSourceLiveData<Resource<Any>>()
    val micTakeResult: LiveData<Resource<Any>> get() = _micTakeResult

    private val _micBanResult = SingleSourceLiveData<Resource<Boolean>>()
    val micBanResult: LiveData<Resource<Boolean>> get() = _micBanResult

    private val _transformResult = SingleSourceLiveData<Resource<Boolean>>()
    val transformResult: LiveData<Resource<Boolean>> get() = _transformResult

    private val _applyMicListResult = SingleSourceLiveData<Resource<List<ApplyMicUser>>>()
    val applyMicListResult: LiveData<Resource<List<ApplyMicUser>>> get() = _applyMicListResult

    private val _blockPlayerResult = SingleSourceLiveData<Resource<Any>>()
    val blockPlayerLive: LiveData<Resource<Any>> get() = _blockPlayerResult

    private val _playerDetailResult = SingleSourceLiveData<Resource<Any?>>()
    val playerDetailLive: LiveData<Resource<Any?>> get() = _playerDetailResult

    private val _userInfoResult = SingleSourceLiveData<Resource<ImFriendBean>>()

    private val _friendResult = SingleSourceLiveData<Resource<ImFriendBean>>()
    val friendResult: LiveData<Resource<ImFriendBean>> get() = _friendResult

    private val _playerRoomResult = SingleSourceLiveData<Resource<PlayerPartyRoomInfo>>()
    val playerRoomResult: LiveData<Resource<PlayerPartyRoomInfo>> get() = _playerRoomResult

    private val _pendingListResult = SingleSourceLiveData<Resource<List<String>>>()
    val quickTipsLive: LiveData<Resource<List<String>>> get() = _pendingListResult

    private val _songResult = SingleSourceLiveData<Resource<Any>>()
    val songLive: LiveData<Resource<Any>> get() = _songResult

    private val _roomUpdateResult = SingleSourceLiveData<Resource<Pair<Int, Any?>>>()
    val roomUpdateLive: LiveData<Resource<Pair<Int, Any?>>> get() = _roomUpdateResult

    private val _roomSettingLive = MutableLiveData<Resource<RoomSetting>>()
    val roomSettingLive: LiveData<Resource<RoomSetting>> get() = _roomSettingLive

    private val _micListResult = SingleSourceLiveData<Resource<List<String>>>()
    val micListLive: LiveData<Resource<List<String>>> get() = _micListResult

    private val _gameListResult = MutableLiveData<Resource<List<GameBean>?>>()
    val gameListLive: LiveData<Resource<List<GameBean>?>> get() = _gameListResult

    private val _extraDataResult = MutableLiveData<Map<String, Any?>>()
    val extraDataResult: LiveData<Map<String, Any?>> get() = _extraDataResult

    private val _gameActionResult = SingleSourceLiveData<Resource<Pair<GameBaseRep.GameAction, Any?>>>()
    val gameActionResult: LiveData<Resource<Pair<GameBaseRep.GameAction, Any?>>> get() = _gameActionResult

    private val _backgroundListResult = SingleSourceLiveData<Resource<List<Background>>>()
    val backgroundListLive: LiveData<Resource<List<Background>>> get() = _backgroundListResult

    private val _gameOpen = MutableLiveData<Boolean>()
    val gameOpen: LiveData<Boolean> get() = _gameOpen

    // the game switch only counts in rooms with roomMode 2
    private val _gameOpenResult = MediatorLiveData<Boolean>().apply {
        // A change of the switch is judged against the current room: outside roomMode 2 the result
        // is false whatever the switch says. Assigning partyRoomMerged its own value notifies its
        // observers again, including the source below.
        addSource(gameOpen) {
            val room = partyRoomMerged.value
            value = if (room?.roomMode == 2) it else false
            room?.let { held -> partyRoomMerged.value = held }
        }
        addSource(partyRoomMerged) {
            // When the room changes, mode 2 takes the switch value, or true if setGameOpen was
            // never called. For example, mode 2 with no switch gives true, and mode 1 with the
            // switch set to true gives false.
            value = if (it.roomMode == 2) _gameOpen.value ?: true else false
        }
    }
    val gameOpenResult: LiveData<Boolean> get() = _gameOpenResult

    private val _bannerListResult = SingleSourceLiveData<Resource<List<Banner>>>()
    val bannerListLive: LiveData<Resource<List<Banner>>> get() = _bannerListResult

    private val _exeResult = SingleSourceLiveData<Resource<Any>>()
    val exeLive: LiveData<Resource<Any>> get() = _exeResult

    private val _rankTopUpdate = MutableLiveData<Result<RoomRankTopUpdate>>()
    val rankTopUpdateLive: LiveData<Result<RoomRankTopUpdate>> get() = _rankTopUpdate

    private val _bannerResult = SingleSourceLiveData<Result<Banner?>>()
    val bannerLive: SingleSourceLiveData<Result<Banner?>> get() = _bannerResult

    fun notifyRoomCmd(voiceRoomCmd: VoiceRoomCmd) {
        // Uses setValue, so it must be called on the main thread; each command replaces the
        // previous one, and a late observer gets only the last.
        _commandLive.value = voiceRoomCmd
    }

    // refreshes the known room, or the given one when none is known yet
    fun refreshRoomInfo(roomId: String = currentRoomId) {
        // A known room id takes priority over the argument. The default argument is currentRoomId,
        // which is this same merged id or "", so a call with no argument before any room is known
        // only refreshes the badges.
        val mergedRoomId = _roomIdMerged.value
        if (!mergedRoomId.isNullOrEmpty()) {
            // A LiveData flow does not complete, so this collection stays active until the next
            // refresh or until viewModelScope ends. Exceptions end it silently, while error
            // Resources still reach roomRefreshLive.
            refreshRoomJob?.cancel()
            refreshRoomJob = viewModelScope.launch {
                paiBaseRep.getPartRoomDetail(mergedRoomId).asFlow()
                    .catch { }
                    .collect { _refreshRoomResult.value = it }
            }
            starRankTop(mergedRoomId)
        } else if (roomId.isNotEmpty()) {
            // Stores the given id first, so currentRoomId and later calls use it before any room
            // result arrives.
            _roomIdMerged.value = roomId
            refreshRoomJob?.cancel()
            refreshRoomJob = viewModelScope.launch {
                paiBaseRep.getPartRoomDetail(roomId).asFlow()
                    .catch { }
                    .collect { _refreshRoomResult.value = it }
            }
            starRankTop(roomId)
        }
        // Runs in every branch, including when no id was available.
        updateSelfBadges()
    }

    fun loadPlayerDetail(playerId: String) {
        _playerDetailResult.setSource(paiBaseRep.cancelFollowUser(playerId))
    }

    fun sendInvite(inviteSeqid: String) {
        // Like most actions here, this reads currentRoomId and rtcRoomId at call time, and both
        // are empty strings until a room and its RTC id are held.
        _inviteResult.setSource(paiBaseRep.refuseMic(currentRoomId, inviteSeqid, rtcRoomId))
    }

    fun applyMic(roomId: String) {
        _micApplyResult.setSource(paiBaseRep.applyMic(RoomMic.MIC_INDEX_NONE, roomId, rtcRoomId, false))
    }

    fun swapMic(oldIndex: RoomMic, newIndex: RoomMic) {
        _micSwapResult.setSource(paiBaseRep.changMic(oldIndex, newIndex, currentRoomId, rtcRoomId))
    }

    /**
     * completion runs once for each successful Resource the flow emits; failures and exceptions
     * produce no callback.
     */
    fun clearApplyMic(completion: () -> Unit) {
        viewModelScope.launch {
            paiBaseRep.clearApplyMic(currentRoomId, rtcRoomId)
                .catch { }
                .collect {
                    if (it.isSuccess()) completion()
                }
        }
    }

    /**
     * The result is collected into a MutableLiveData so that updateRoomSetting can later edit the
     * held value.
     */
    fun loadRoomSettings() {
        viewModelScope.launch {
            paiBaseRep.getRoomSettings(currentRoomId)
                .catch { }
                .collect { _roomSettingLive.value = it }
        }
    }

    /**
     * Joins the IM room only until a join succeeds: after that, _imJoinedState is true and the
     * callback gets true at once. A failed join stores false, so the next call tries again. The
     * joined flag from the callback goes to roomEnteredState.
     */
    private fun enterImRoom(imRoomId: String, enterResult: (Boolean) -> Unit) {
        if (_imJoinedState.value == true) {
            enterResult(true)
        } else {
            CustomMsgHelper.joinImRoom(imRoomId) { isSuccess, joined ->
                _imJoinedState.value = isSuccess
                _roomEnteredState.value = joined
                enterResult(isSuccess)
            }
        }
    }

    suspend fun equippedBadgeList(pageId: Int, targetPlayerId: String): Result<List<String>> {
        return grootBaseRepo.equippedBadgeList(pageId, targetPlayerId)
    }

    fun loadPendingList() {
        _pendingListResult.setSource(paiBaseRep.roomQuickTips())
    }

    fun loadApplyMicList(roomId: String) {
        _applyMicListResult.setSource(paiBaseRep.applyMicList(roomId, rtcRoomId))
    }

    fun loadFriend(playerId: String) {
        _friendResult.setSource(paiBaseRep.searchPlayer(playerId))
    }

    fun followCancelRoom() { // 取消跟进房间
        viewModelScope.launch {
            // Every Resource, success or error, is forwarded to roomEventBus.
            paiBaseRep.followCancel(currentRoomId).collect {
                _roomEventBus.emit(it)
            }
        }
    }

    /**
     * Nothing from this call is published.
     */
    fun shineClear(roomId: String) {
        viewModelScope.launch {
            paiBaseRep.shineClear(roomId)
        }
    }

    /**
     * completion runs after the Resource has been emitted to roomEventBus, and only for a success.
     */
    fun followRoom(completion: () -> Unit = {}) {
        viewModelScope.launch {
            paiBaseRep.followAdd(currentRoomId).collect {
                _roomEventBus.emit(it)
                if (it.isSuccess()) completion()
            }
        }
    }

    fun postMessage(message: Any?) {
        // A null message is ignored, so this method never sets null on messageEventLive.
        if (message != null) _messageEventLive.value = message
    }

    /**
     * A single suspend call returns one Resource. A success with null data becomes an empty rank,
     * and a failure becomes Result.failure carrying the response message, or an empty text if
     * there is none.
     */
    fun starRankTop(roomId: String = currentRoomId) {
        viewModelScope.launch {
            val response = paiBaseRep.starRankTop(roomId)
            if (response.isSuccess()) {
                val data = response.data ?: emptyList()
                _rankTopUpdate.value = Result.success(RoomRankTopUpdate.fromRankData(data))
            } else {
                _rankTopUpdate.value = Result.failure(Exception(response.msg ?: ""))
            }
        }
    }

    fun blockPlayer(playerId: String) {
        _blockPlayerResult.setSource(paiBaseRep.followUser(playerId))
    }

    fun transformMic(
        micIndex: Int,
        roomId: String,
        autoGame: Boolean,
        transformBlock: ((Resource<Boolean>) -> Unit)? = null,
    ) {
        // androidx map wraps the source in a new LiveData whose lambda hands each Resource to
        // transformBlock and passes it on unchanged, so the callback sees the same values as
        // transformResult's observers, once the mapped LiveData is observed.
        val source = paiBaseRep.applyMic(micIndex, roomId, rtcRoomId, autoGame).map {
            transformBlock?.invoke(it)
            it
        }
        _transformResult.setSource(source)
    }

    fun gameAction(
        gameAction: GameBaseRep.GameAction,
        roomId: String = currentRoomId,
        liveId: String = "",
        dataMap: Map<String, Any?>? = null,
    ) {
        // Defaults to the current room and an empty live id; dataMap is passed through as given,
        // null included.
        _gameActionResult.setSource(gameRepo.gameAction(gameAction, roomId, liveId, dataMap))
    }

    fun banMic(roomId: String, micIndex: Int?, targetPlayerId: String) {
        _micBanResult.setSource(paiBaseRep.inviteMic(roomId, micIndex, targetPlayerId, rtcRoomId))
    }

    fun enterRoom(roomId: String) {
        // The id is stored before the request, so currentRoomId already names the new room while
        // the enter call runs.
        _roomIdMerged.value = roomId
        _roomEnterLive.setSource(paiBaseRep.joinPartyRoom(roomId, rtcRoomId))
    }

    fun loadAnnouncement(roomId: String) {
        viewModelScope.launch {
            // Failed Resources are filtered out, so announcementLive keeps its last successful
            // value; launchIn(this) runs the flow as a child of the launched coroutine.
            paiBaseRep.getAnnouncement(roomId)
                .filter { it.isSuccess() }
                .onEach { _announcement.value = it }
                .launchIn(this)
        }
    }

    fun startParty() {
        // Sends whatever live id createRoom last produced, or an empty string, so the live id
        // must be loaded before this call for it to be included.
        _roomInfoResult.setSource(paiBaseRep.startPartyRoom(currentRoomId, _roomPasswordResult.value?.data ?: ""))
    }

    fun reportOnMicClick() {
        // guildId is null while no room is held.
        TrackEventHelper.report(
            MicReport(
                `$element_id` = "click",
                `$event_name` = VoiceRoomDataReportType.on_mic.type,
                room_id = currentRoomId,
                up_uid = VoiceBuddyFactory.currentBuddy().playerId,
                live_id = rtcRoomId,
                guildId = partyRoomMerged.value?.guildId,
            )
        )
    }

    fun switchMic(mic: RoomMic) {
        _micSwitchResult.setSource(paiBaseRep.leaveMic(mic, currentRoomId, rtcRoomId))
    }

    private fun unmuteMic(mic: RoomMic, notShowErrorToast: Boolean) {
        _unmuteMicResult.setSource(paiBaseRep.cancelForbidMic(mic, currentRoomId, rtcRoomId, notShowErrorToast))
    }

    private fun joinAgoraRtcJoin(rtcRoomId: String, isOwner: Boolean) {
        val applicationContext = BaseApp.instance().applicationContext
        AgoraRtcEngineController.joinChannel(applicationContext, rtcRoomId, 1, isOwner) { joined ->
            _agoraJoinedState.value = joined
        }
    }

    /** After the IM link comes back: joins the RTC channel again if it is not joined. */
    fun joinAgoraIfNotConnected() {
        val room = partyRoomMerged.value ?: return
        if (_agoraJoinedState.value != true && room.rtcRoomId.isNotEmpty()) {
            joinAgoraRtcJoin(room.rtcRoomId, isOwner)
        }
    }

    fun updateAnnouncement(notice: String) {
        // Does nothing until a room id is known.
        _roomIdMerged.value?.let {
            _announcementResult.setSource(paiBaseRep.updateAnnouncement(it, notice))
        }
    }

    fun joinRoom(imRoomId: String?, rtcRoomId: String, isOwner: Boolean) {
        // Without an IM room only the RTC channel is joined; with one, the RTC join waits for the
        // IM join to succeed. In both cases, an RTC join already reported as successful is not
        // repeated.
        if (imRoomId == null) {
            if (_agoraJoinedState.value != true) {
                joinAgoraRtcJoin(rtcRoomId, isOwner)
            }
        } else {
            enterImRoom(imRoomId) {
                if (it && _agoraJoinedState.value != true) {
                    joinAgoraRtcJoin(rtcRoomId, isOwner)
                }
            }
        }
    }

    /**
     * Only updateType is required; every other field goes to the repository as null when it is not
     * given. The repository takes roomId first and updateType second, the reverse of this method's
     * parameter order.
     */
    fun updateRoom(
        updateType: Int,
        roomId: String = currentRoomId,
        roomName: String? = null,
        announcement: String? = null,
        coverId: String? = null,
        backgroundId: String? = null,
        roomMode: Int? = null,
        visibilityStatus: Int? = null,
        micMode: Int? = null,
        extra: Any? = null,
    ) {
        _roomUpdateResult.setSource(
            paiBaseRep.updateBaseInfo(
                roomId, updateType, roomName, announcement, coverId, backgroundId, roomMode, visibilityStatus,
                micMode, extra
            )
        )
    }

    /**
     * Posts the shared in-memory cache when it holds any packs. Otherwise it reads packs and their
     * emojis from the database on Dispatchers.IO, which is why postValue is used rather than
     * setValue.
     */
    fun getEmojiPackList() {
        val cachedPacks = GrootBaseCacheData.allEmojis
        if (cachedPacks.size > 0) {
            _emojiPacks.postValue(cachedPacks)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val codes = GrootBaseCacheData.allPackCodes.keys.toList()
            // A null result from queryPacks is treated as no packs; each pack's emojiList is then
            // filled by a separate query.
            val list = db.emojiDao().queryPacks(1, codes)?.also { pack ->
                pack.forEach { item ->
                    val emojiList = db.emojiDao().queryEmojis(item.packCode)
                    item.emojiList = emojiList
                }
            } ?: listOf()
            // keep the order of the cached pack codes
            val sorted = mutableListOf<EmojiPack>().apply {
                // Walks the cached codes so that the result follows their order. For example,
                // codes [a, b, c] with packs found for c and a give [a, c]; codes with no pack are
                // dropped.
                codes.forEach { code ->
                    list.find { it.packCode == code }?.let { add(it) }
                }
            }
            // The cache is replaced in full before posting, so the next call takes the cache path.
            GrootBaseCacheData.allEmojis.clear()
            GrootBaseCacheData.allEmojis.addAll(sorted)
            _emojiPacks.postValue(GrootBaseCacheData.allEmojis)
        }
    }

    /**
     * A null room id leaves the stored id untouched and is still passed to the repository along
     * with the password.
     */
    fun getRoomInfo(roomId: String?, password: String? = null) {
        if (roomId != null) {
            _roomIdMerged.value = roomId
        }
        viewModelScope.launch {
            // Join results go to joinRoomLive, whose successes update partyRoomMerged and restart
            // the counter.
            paiBaseRep.joinPartyRoom(roomId, password).asFlow()
                .catch { }
                .collect { _joinRoomResult.value = it }
        }
    }

    fun setGameOpen(isGameOpen: Boolean) {
        _gameOpen.value = isGameOpen
    }

    fun updateRankTop(rankTop: List<SimpleRankTop>) {
        // Replaces the rank with a list supplied by the caller, without the network call that
        // starRankTop makes.
        _rankTopUpdate.value = Result.success(RoomRankTopUpdate(rankTop))
    }

    fun kickMic(mic: RoomMic) {
        _kickMicResult.setSource(paiBaseRep.kickMic(mic, currentRoomId, rtcRoomId))
    }

    fun updateRoomInfo(builder: PartyRoomMsg.() -> PartyRoomMsg) {
        // Does nothing while no room is held; the builder receives the current room, and its
        // return value becomes the new room.
        partyRoomMerged.value?.let {
            partyRoomMerged.value = builder(it)
        }
    }

    fun kickRoom(playerId: String) {
        viewModelScope.launch {
            paiBaseRep.kickRoom(currentRoomId, playerId, rtcRoomId).collect {
                _roomEventBus.emit(it)
            }
        }
    }

    /**
     * A null micIndex matches nothing. For example, with a micList holding micIndex 0 to 7,
     * micIndex 3 replaces the mic whose micIndex is 3, wherever it sits in the list, and publishes
     * a copy of the room. A null micList returns from the whole method.
     */
    fun updateRoomMic(micIndex: Int?, builder: RoomMic.() -> RoomMic) {
        partyRoomMerged.value?.let { room ->
            val mics = room.micList?.toMutableList() ?: return
            val position = mics.indexOfFirst { micIndex != null && it.micIndex == micIndex }
            if (position > -1) {
                mics[position] = builder(mics[position])
                partyRoomMerged.value = room.copy(micList = mics)
            }
        }
    }

    /**
     * Suspends until the repository flow completes and returns the data of the last successful
     * Resource, or null if there was none. Each success with data is also set on extraDataResult,
     * so this must run on the main thread.
     */
    suspend fun getGameRoomCode(roomId: String, liveId: String): Map<String, Any?>? {
        var roomCode: Map<String, Any?>? = null
        gameRepo.loginGameRoom(roomId, liveId).collect {
            if (it.isSuccess()) {
                roomCode = it.data
                it.data?.let { data -> _extraDataResult.value = data }
            }
        }
        return roomCode
    }

    fun closeMic(mic: RoomMic) {
        _micCloseResult.setSource(paiBaseRep.leaveMic(mic, currentRoomId, rtcRoomId))
    }

    /**
     * Matches the first mic whose playerId equals the id; a null id or no match leaves the room
     * unchanged.
     */
    fun updateRoomMicByPlayerId(micPlayerId: String?, builder: RoomMic.() -> RoomMic) {
        micPlayerId?.let { id ->
            partyRoomMerged.value?.let { room ->
                val mics = room.micList?.toMutableList() ?: return
                val position = mics.indexOfFirst { it.playerId == id }
                if (position > -1) {
                    mics[position] = builder(mics[position])
                    partyRoomMerged.value = room.copy(micList = mics)
                }
            }
        }
    }

    /**
     * A failed badge request becomes an empty list, so the current buddy's badges are then set to
     * empty.
     */
    fun updateSelfBadges() {
        viewModelScope.launch {
            val badges = grootBaseRepo
                .equippedBadgeList(4, VoiceBuddyFactory.currentBuddy().playerId)
                .getOrNull() ?: emptyList()
            VoiceBuddyFactory.currentBuddy().updateBadges(badges)
        }
    }

    fun loadGameState() {
        _gameStateResult.setSource(paiBaseRep.leavePartyRoom(currentRoomId))
    }

    /** The owner ends the party; its result closes the room as a leave does. */
    fun endParty() {
        _gameStateResult.setSource(paiBaseRep.stopPartyRoom(currentRoomId))
    }

    /**
     * Only edits a setting that getRoomSettings has already loaded; transformData applies the
     * builder to the held Resource's data.
     */
    fun updateRoomSetting(builder: (RoomSetting) -> RoomSetting) {
        _roomSettingLive.value?.let {
            _roomSettingLive.value = it.transformData { setting -> builder(setting) }
        }
    }

    fun loadBackgroundList() {
        _backgroundListResult.setSource(paiBaseRep.listBackground())
    }

    fun loadMicList() {
        _micListResult.setSource(paiBaseRep.listRoomName())
    }

    suspend fun getUserGiftStats(playerId: String, targetPlayerId: String, categoryId: Int): Resource<UserGiftStats> {
        return paiBaseRep.userCategoryStats(playerId, targetPlayerId, categoryId)
    }

    fun loadBannerList() {
        _bannerListResult.setSource(paiBaseRep.listBanner(13))
    }

    suspend fun getUserGroupListStats(categoryId: Int): Resource<UserGroupListStats> {
        return paiBaseRep.userGroupListStats(categoryId)
    }

    fun loadFirstRechargeBanner() {
        _bannerResult.setSource(paiBaseRep.getHallSpecialBanner(1))
    }

    fun loadGameList() {
        viewModelScope.launch {
            gameRepo.gameList()
                .catch { }
                .collect { _gameListResult.value = it }
        }
    }

    fun lockMic(mic: RoomMic) {
        _micLockResult.setSource(paiBaseRep.lockMic(mic, currentRoomId, rtcRoomId))
    }

    fun cancelInvite(inviteSeqid: String) {
        _inviteCancelResult.setSource(paiBaseRep.acceptMic(currentRoomId, inviteSeqid, rtcRoomId))
    }

    fun operatePlayer(targetPlayerId: String, exeType: Int) {
        _exeResult.setSource(paiBaseRep.managerUpdate(currentRoomId, rtcRoomId, targetPlayerId, exeType))
    }

    /**
     * Unlike most actions here, the room and RTC ids come from the caller; the rtcRoomId parameter
     * shadows the property of the same name.
     */
    fun takeMic(roomId: String, rtcRoomId: String, micIndex: Int, targetPlayerId: String, autoGame: Int) {
        _micTakeResult.setSource(paiBaseRep.micApplyAccept(roomId, rtcRoomId, micIndex, targetPlayerId, autoGame))
    }

    fun createRoom(roomId: String?, password: String?) {
        if (roomId != null) {
            _roomIdMerged.value = roomId
        }
        _roomPasswordResult.setSource(paiBaseRep.getLiveRoomId(currentRoomId))
    }

    fun onRoomCreated(roomId: String) = createRoom(roomId, null)

    fun onRoomJoined(roomId: String, roomType: Int?) = enterRoom(roomId)

    fun reportBgmState(songCode: String, songState: Int) {
        _songResult.setSource(paiBaseRep.musicPlay(songCode, songState, currentRoomId, rtcRoomId))
    }

    private fun muteMic(mic: RoomMic, notShowErrorToast: Boolean) {
        _muteMicResult.setSource(paiBaseRep.forbidMic(mic, currentRoomId, rtcRoomId, notShowErrorToast))
    }

    fun setMicMuted(mute: Boolean, mic: RoomMic, notShowErrorToast: Boolean = false) {
        // mute false calls unmuteMic and mute true calls muteMic; each feeds its own result
        // LiveData.
        if (!mute) unmuteMic(mic, notShowErrorToast) else muteMic(mic, notShowErrorToast)
    }

    // ticks the seconds since the last join into countLive
    fun reStartJoinPartyTimer() {
        // Cancelling the old job also stops its counter, because launchIn(this) makes the
        // collection a child of that job. The new flow emits 0 at once and then 1, 2 and so on
        // every 1000 ms, so three seconds after a restart countLive holds 3.
        joinPartyTimerJob?.cancel()
        joinPartyTimerJob = viewModelScope.launch {
            flow {
                var seconds = 0
                while (true) {
                    emit(seconds++)
                    delay(1000L)
                }
            }
                .onEach { _countLive.value = it }
                .catch { }
                .onCompletion { }
                .launchIn(this)
        }
    }

    /**
     * True only when both the IM room and the RTC channel have reported success.
     */
    val isEnteredAndJoined get() = _imJoinedState.value == true && _agoraJoinedState.value == true

    val currentRoomId: String
        get() {
            // An empty string until a room id has been stored.
            return _roomIdMerged.value ?: ""
        }

    val rtcRoomId: String
        get() {
            return partyRoomMerged.value?.rtcRoomId ?: ""
        }

    val isGameFlagEnabled: Boolean
        get() {
            // Reads true while no game switch result is known.
            return _gameOpenResult.value ?: true
        }

    val isAdmin: Boolean
        get() {
            // Falls back from the held room to the enter result's data, and then to false.
            return partyRoomMerged.value?.isAdmin() ?: roomEnterLive.value?.data?.isAdmin() ?: false
        }

    val isSitDown: Boolean
        get() {
            return partyRoomMerged.value?.isSitDown() ?: roomEnterLive.value?.data?.isSitDown() ?: false
        }

    val isOwner: Boolean
        get() {
            // Uses the same fallback order as isAdmin, but is true when neither source knows.
            return partyRoomMerged.value?.isOwner() ?: roomEnterLive.value?.data?.isOwner() ?: true
        }

    // ---- the members below carry the names the room screen, its dialogs and the game view call ----

    /** Seat closed from the room: the leave result, observed by the room screen to exit. */
    val roomCloseLive: LiveData<Unit> = MediatorLiveData<Unit>().apply {
        addSource(_gameStateResult) { if (it.isSuccess()) value = Unit }
    }

    /** Follow, unfollow and kick results. */
    val eventFlow: MutableSharedFlow<Resource<out Any?>> get() = _roomEventBus

    /** Notices posted with postMessage, shown in the chat list. */
    val noticeLive: LiveData<Any> get() = _messageEventLive

    /** The current room's id, once per change (CustomMsgHelper.joinRoom scopes system commands, their rid, by it). */
    val imRoomIdLive: LiveData<String> = partyRoomMerged.map { it.roomId }.distinctUntilChanged()

    /** Whether the game area is shown in place of the mic grid (game rooms only). */
    val gameFlagLive: LiveData<Boolean> get() = _gameOpenResult

    val partyRoomMsg: LiveData<PartyRoomMsg> get() = partyRoomMerged

    /** First loads of the room screen: emoji packs and the quick tips. */
    fun init() {
        getEmojiPackList()
        loadPendingList()
    }

    /** Back on screen: the room held is read again, since commands may have been missed. */
    fun resume() {
        if (isEnteredAndJoined) refreshRoomInfo()
    }

    /** true shows the mic grid, false the game area. */
    fun updateShowMicLayout(show: Boolean) = setGameOpen(!show)

    fun updateSettingInfo(builder: RoomSetting.() -> RoomSetting) = updateRoomSetting(builder)

    fun reportMicClick() = reportOnMicClick()

    fun startJoinPartyTimer() = reStartJoinPartyTimer()

    fun agreeApplyMic(roomId: String, rtcRoomId: String, micIndex: Int, targetPlayerId: String, autoGame: Int) =
        takeMic(roomId, rtcRoomId, micIndex, targetPlayerId, autoGame)

    private val _cancelApplyMicResult = SingleSourceLiveData<Resource<Boolean>>()

    fun cancelApplyMic(roomId: String) {
        _cancelApplyMicResult.setSource(paiBaseRep.cancelApplyMic(roomId, rtcRoomId))
    }

    fun getCancelApplyMicData(): LiveData<Resource<Boolean>> = _cancelApplyMicResult

    fun getApplyMicListData(): LiveData<Resource<List<ApplyMicUser>>> = applyMicListResult

    fun follow(playerId: String) = blockPlayer(playerId)

    fun cancelFollow(playerId: String) = loadPlayerDetail(playerId)

    fun cancelFollowRoom() = followCancelRoom()

    fun clearShine(roomId: String) = shineClear(roomId)

    fun exeMicAction(targetPlayerId: String, exeType: Int) = operatePlayer(targetPlayerId, exeType)

    fun setAdmin(targetPlayerId: String, type: Int) = operatePlayer(targetPlayerId, type)

    suspend fun fetchEquippedBadges(type: Int, targetId: String): Result<List<String>> = equippedBadgeList(type, targetId)

    fun fetchUserInfo(playerId: String) {
        _userInfoResult.setSource(paiBaseRep.searchPlayer(playerId))
    }

    fun getUserInfoLiveData(): LiveData<Resource<ImFriendBean>> = _userInfoResult

    suspend fun getUserGroupStats(giftType: Int): Resource<UserGroupListStats> = getUserGroupListStats(giftType)

    fun getRoomId(): String = currentRoomId

    /** The live id reported with mic actions: the room's RTC channel. */
    fun getAuthorId(): String = rtcRoomId

    fun inviteMic(roomId: String, micIndex: Int?, targetPlayerId: String) = banMic(roomId, micIndex, targetPlayerId)

    fun kickOffMic(mic: RoomMic) = kickMic(mic)

    fun kickOutRoom(playerId: String) = kickRoom(playerId)

    fun offMic(mic: RoomMic) = switchMic(mic)

    fun transMic(oldMic: RoomMic, newMic: RoomMic) = swapMic(oldMic, newMic)

    fun unlockMic(mic: RoomMic) {
        _micLockResult.setSource(paiBaseRep.unLockMic(mic, currentRoomId, rtcRoomId))
    }

    // ---- for the game area and the game dialogs ----

    val selectedGameSource: MutableLiveData<GameBean> get() = currentGame

    val extraDataLive: LiveData<Map<String, Any?>> get() = extraDataResult

    val gameActionLive: LiveData<Resource<Pair<GameBaseRep.GameAction, Any?>>> get() = gameActionResult

    /** Room refreshes, read by the game area for the room's current game. */
    val partyRoomUpdateLive: LiveData<Resource<PartyRoomMsg>> get() = roomRefreshLive

    /** Room info loads, read by the game area like partyRoomUpdateLive. */
    val rankTopLive: LiveData<Resource<PartyRoomMsg>> get() = roomInfoLive

    fun sendGameAction(gameAction: GameBaseRep.GameAction, roomId: String, liveId: String, dataMap: Map<String, Any?>? = null) =
        gameAction(gameAction, roomId, liveId, dataMap)

    /** Takes mic [micIndex] to join the game; autoGame joins the game as well. */
    fun joinRtcRoom(micIndex: Int, roomId: String, autoGame: Boolean) = transformMic(micIndex, roomId, autoGame)

    // ---- room setting changes sent to the server; roomUpdateLive answers with (type, extra) ----

    /** Room name (1, with its audit fields), mic mode (8) or visibility (7) changes. */
    fun updateRoomSetting(
        subtype: Int = 1,
        roomName: String? = null,
        roomNameAuditStatus: Int? = null,
        auditContent: String? = null,
        visibilityStatus: Int? = null,
        micMode: Int? = null,
        extra: Any? = null,
    ) = updateRoom(subtype, roomName = roomName, visibilityStatus = visibilityStatus, micMode = micMode, extra = extra)

    /** The room mode (6); [roomModel] comes back with the result. */
    fun sendRoomOperation(operationType: Int, roomMode: Int?, roomModel: Any?) =
        updateRoom(operationType, roomMode = roomMode, extra = roomModel)

    /** The door plate (2); [giftProp] comes back with the result. */
    fun sendCommand(type: Int, cover: String?, giftProp: Any?) = updateRoom(type, coverId = cover, extra = giftProp)

    /** The background (5); [background] comes back with the result. */
    fun sendRoomCommand(type: Int, backgroundId: String?, background: Any?) =
        updateRoom(type, backgroundId = backgroundId, extra = background)

    fun getAnnouncementSource(): MutableLiveData<Resource<Announcement>> = announcementLive

    /** Applies for mic [micIndex]; autoGame also joins the room's game. */
    fun applyMic(micIndex: Int, roomId: String, autoGame: Boolean) = transformMic(micIndex, roomId, autoGame)

    // ---- the sources the flow collectors of this package write ----

    internal val crountSeconds: MutableLiveData<Int> get() = _countLive
    internal val joinPartyReesult: MutableLiveData<Resource<PartyRoomMsg>> get() = _joinRoomResult
    internal val partyRoomUpdateSource: MutableLiveData<Resource<PartyRoomMsg>> get() = _refreshRoomResult
    internal val gameListSource: MutableLiveData<Resource<List<GameBean>?>> get() = _gameListResult
    internal fun getRoomSettingSource(): MutableLiveData<Resource<RoomSetting>> = _roomSettingLive
    internal fun getExtraDataSource(): MutableLiveData<Map<String, Any?>> = _extraDataResult

    companion object
}
