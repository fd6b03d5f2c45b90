/*
 * Wraps room-related network calls as private suspend helpers. Each helper takes a PaiBaseRep,
 * gets an API service from it through apiServiceFrom() and returns the raw ApiResponse. Request
 * bodies are built as string-keyed maps. Calls tied to the voice channel also attach the RTC uid
 * read from AgoraRtcEngineController. stopPartyRoomBlock is the only helper that goes further: it
 * runs the end-room call through the rep's executeRequest and emits the outcome as a Resource into
 * a LiveData scope.
 */
package com.cyvenor.groot.voice.net.rep

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.liveData
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.HttpError
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.bean.GiftInfo
import com.cyvenor.groot.base.bean.PageWrapper
import com.cyvenor.groot.base.bean.SendGiftReq
import com.cyvenor.groot.base.net.GrootBaseRepository
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.utils.CodeException
import com.cyvenor.groot.voice.bean.pai.Announcement
import com.cyvenor.groot.voice.bean.pai.ApplyMicUser
import com.cyvenor.groot.voice.bean.pai.Background
import com.cyvenor.groot.voice.bean.pai.Banner
import com.cyvenor.groot.voice.bean.pai.MusicInfo
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.PropInfo
import com.cyvenor.groot.voice.bean.pai.RankData
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.bean.pai.RoomSetting
import com.cyvenor.groot.voice.bean.pai.UpdateBaseRsp
import com.cyvenor.groot.voice.bean.pai.UserGiftStats
import com.cyvenor.groot.voice.bean.pai.UserGroupListStats
import com.cyvenor.groot.voice.bean.pai.VoicePlayer
import com.cyvenor.groot.voice.bean.pai.Wealth
import com.cyvenor.groot.voice.bean.pai.WeeklyRanking
import com.cyvenor.groot.voice.global.PartyRoomManager
import com.cyvenor.groot.voice.net.service.PaiApiService
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Repository for party-room requests: one PaiApiService, created on first use, serves every call.
 */
@InstallIn(SingletonComponent::class)
@Module
open class PaiBaseRep @Inject constructor() : GrootBaseRepository() {

    private val serviceLazy: Lazy<PaiApiService> = lazy {
        createService(PaiApiService::class.java)
    }

    internal val apiService: PaiApiService
        get() = serviceLazy.value

    fun apiServiceFrom(): PaiApiService = apiService

    internal fun apiService(): PaiApiService = apiService

    companion object {
        @JvmStatic
        fun apiServiceFrom(rep: PaiBaseRep): PaiApiService = rep.apiServiceFrom()
    }

    private suspend fun roomQuickTipsRsp(rep: PaiBaseRep): ApiResponse<List<String>> {
        return rep.apiServiceFrom().listQuickTips()
    }

    private suspend fun searchPlayerRsp(rep: PaiBaseRep, playerId: String): ApiResponse<ImFriendBean> {
        return rep.apiServiceFrom().getPlayerBriefInfo(playerId)
    }

    private suspend fun sendGiftRsp(rep: PaiBaseRep, req: SendGiftReq): ApiResponse<Any> {
        // The gift request is flattened with toMap() so it is sent as a map body like the other
        // calls.
        return rep.apiServiceFrom().sendGift(req.toMap())
    }

    private suspend fun startPartyRoomRsp(
        rep: PaiBaseRep,
        roomId: String,
        rtcRoomId: String
    ): ApiResponse<PartyRoomMsg> {
        // The RTC uid is read when this map is built, so the server gets whatever uid the engine
        // controller holds at that moment.
        val params = mapOf(
            "roomId" to roomId,
            "rtcRoomId" to rtcRoomId,
            "rtcUid" to AgoraRtcEngineController.getRtcUid()
        )
        return rep.apiServiceFrom().startRoom(params)
    }

    private suspend fun stopPartyRoomRsp(
        rep: PaiBaseRep,
        roomId: String
    ): ApiResponse<Any> {
        val params = mapOf(
            "roomId" to roomId
        )
        return rep.apiServiceFrom().endRoom(params)
    }

    private suspend fun stopPartyRoomBlock(
        scope: LiveDataScope<Resource<Any>>,
        rep: PaiBaseRep,
        roomId: String
    ) {
        val rsp = rep.executeHttp { stopPartyRoomRsp(rep, roomId) }
        if (rsp.isSuccess()) {
            scope.emit(Resource.success(rsp.data))
        } else {
            // A failure that carries no code is emitted as error -1 with null data.
            scope.emit(Resource.error(rsp.code ?: -1, null))
        }
    }

    private suspend fun unLockMicRsp(
        rep: PaiBaseRep,
        mic: RoomMic,
        roomId: String,
        rtcRoomId: String
    ): ApiResponse<Any> {
        val params = mapOf(
            "micIndex" to mic.micIndex,
            "roomId" to roomId,
            "rtcUid" to AgoraRtcEngineController.getRtcUid(),
            "rtcRoomId" to rtcRoomId
        )
        return rep.apiServiceFrom().unlockMic(params)
    }

    private suspend fun updateAnnouncementRsp(
        rep: PaiBaseRep,
        roomId: String,
        announcement: String
    ): ApiResponse<Any> {
        val params = mapOf(
            "roomId" to roomId,
            "announcement" to announcement
        )
        return rep.apiServiceFrom().updateAnnouncement(params)
    }


    /**
     * The liveData block runs the request only once an observer becomes active, and this error
     * passes the code and null, with no message.
     */
    fun getLiveRoomId(roomId: String): LiveData<Resource<String>> = liveData {
        val result = executeHttp { GetLiveIdCall(this@PaiBaseRep, roomId)() }
        if (result.isSuccess()) {
            val bean = result.data
            emit(Resource.success(bean))
        } else {
            emit(Resource.error(result.code ?: -1, null))
        }
    }

    /**
     * Being a cold flow, each collection sends a new request; a null code, for example, is
     * reported as -1 in the error resource.
     */
    fun getRoomSettings(roomId: String): Flow<Resource<RoomSetting>> = flow {
        val result = executeHttp { GetRoomSettingsCall(this@PaiBaseRep, roomId)() }
        if (result.isSuccess()) {
            emit(Resource.success(result.data))
        } else {
            emit(
                Resource.errorWithMessage(
                    result.code ?: -1,
                    result.msg,
                    null
                )
            )
        }
    }

    fun getWealth(): LiveData<Resource<Wealth>> = liveData {
        val result = executeHttp { apiService.getWealth() }
        if (result.isSuccess()) {
            emit(Resource.success(result.data))
        } else {
            emit(
                Resource.errorWithMessage(
                    result.code ?: -1,
                    result.msg,
                    null
                )
            )
        }
    }

    /**
     * Unlike the other methods, failure here is wrapped as a Kotlin Result failure holding a
     * CodeException built from the code and message.
     */
    fun getHallSpecialBanner(position: Int): LiveData<Result<Banner?>> = liveData {
        val result = executeHttp { HallSpecialBannerCall(this@PaiBaseRep, position)() }
        if (result.isSuccess()) {
            emit(Result.success(result.data))
        } else {
            emit(Result.failure(CodeException(result.code ?: -1, result.msg)))
        }
    }

    fun inviteMic(
        roomId: String,
        index: Int?,
        targetPlayerId: String,
        rtcRoomId: String
    ): LiveData<Resource<Boolean>> = liveData {
        val result = executeHttp {
            InviteMicCall(this@PaiBaseRep, roomId, index, targetPlayerId, rtcRoomId)()
        }
        // Success yields true rather than the response data, so callers learn only that the invite
        // went through.
        if (result.isSuccess()) {
            emit(Resource.success(true))
        } else {
            emit(
                Resource.errorWithMessage(
                    result.code ?: -1,
                    result.msg,
                    null
                )
            )
        }
    }

    /**
     * Both arguments are nullable and are forwarded unchanged to the service call.
     */
    fun joinPartyRoom(roomId: String?, img: String?): LiveData<Resource<PartyRoomMsg>> = liveData {
        val result = executeHttp {
            JoinPartyRoomCall(roomId, this@PaiBaseRep, img ?: "")()
        }
        if (result.isSuccess()) {
            emit(Resource.success(result.data))
        } else {
            emit(
                Resource.errorWithMessage(
                    result.code ?: -1,
                    result.msg,
                    null
                )
            )
        }
    }



    /**
     * kickMic
     * 踢麦
     */
    fun kickMic(mic: RoomMic, roomId: String, rtcRoomId: String): LiveData<Resource<RoomMic>> {
        // The liveData block runs once the LiveData gains an active observer, and it emits a
        // single result.
        return liveData() {
            val httpResult = executeHttp {
                KickMicCall(this@PaiBaseRep, roomId, mic, rtcRoomId)()
            }
            if (httpResult.isSuccess()) {
                // On success the mic passed in is returned rather than response data, so the
                // observer learns which seat the call acted on.
                emit(Resource.success(mic))
            } else {
                // A null server code falls back to -1, for example when no code came back at all.
                emit(Resource.errorWithMessage(httpResult.code ?: -1, httpResult.msg, null))
            }
        }
    }

    /**
     * kickRoom
     * 踢人出房间
     */
    fun kickRoom(roomId: String, targetPlayerId: String, rtcRoomId: String): Flow<Resource<String>> {
        // The Flow is cold, so the request is sent again on every collect and never sent if
        // nothing collects it.
        return flow {
            val httpResult = executeHttp {
                KickRoomCall(this@PaiBaseRep, roomId, targetPlayerId, rtcRoomId)()
            }
            if (httpResult.isSuccess()) {
                // Returns the kicked player's id so the collector can tell whom the result refers
                // to.
                emit(Resource.success(targetPlayerId))
            } else {
                emit(Resource.errorWithMessage(httpResult.code ?: -1, httpResult.msg, null))
            }
        }
    }


    /**
     * leaveMic
     * 下麦
     */
    fun leaveMic(mic: RoomMic, roomId: String, rtcRoomId: String): LiveData<Resource<RoomMic>> {
        return liveData() {
            val httpResult = executeHttp {
                LeaveMicCall(this@PaiBaseRep, roomId, mic, rtcRoomId)()
            }
            if (httpResult.isSuccess()) {
                emit(Resource.success(mic))
            } else {
                emit(Resource.errorWithMessage(httpResult.code ?: -1, httpResult.msg, null))
            }
        }
    }

    /** 结束派对 */
    fun stopPartyRoom(roomId: String): LiveData<Resource<Any>> = liveData { stopPartyRoomBlock(this, this@PaiBaseRep, roomId) }

    /**
     * leavePartyRoom
     * 退出当前房间
     */
    fun leavePartyRoom(roomId: String): LiveData<Resource<Any>> {
        return liveData() {
            val httpResult = executeHttp {
                leavePartyRoomRsp(roomId)
            }
            if (httpResult.isSuccess()) {
                // Emits the server's data as it arrived, typed only as Any.
                emit(Resource.success(httpResult.data))
            } else {
                emit(Resource.errorWithMessage(httpResult.code ?: -1, httpResult.msg, null))
            }
        }
    }

    /**
     * listBackground
     * 拉取背景列表
     */
    fun listBackground(): LiveData<Resource<List<Background>>> {
        return liveData() {
            val httpResult = executeHttp {
                listBackgroundRsp()
            }
            if (httpResult.isSuccess()) {
                // Passes the response data straight through as the background list.
                emit(Resource.success(httpResult.data))
            } else {
                emit(Resource.errorWithMessage(httpResult.code ?: -1, httpResult.msg, null))
            }
        }
    }



    /**
     * 拉取 Banner 列表
     *
     * @param position      位置
     */
    fun listBanner(position: Int): LiveData<Resource<List<Banner>>> {
        return liveData() {
            val httpResult = executeHttp {
                // The position argument is forwarded unchanged to the request builder.
                listBannerRsp(position)
            }
            if (httpResult.isSuccess()) {
                emit(Resource.success(httpResult.data))
            } else {
                emit(Resource.errorWithMessage(httpResult.code ?: -1, httpResult.msg, null))
            }
        }
    }

    /**
     * 获取房间名称列表
     */
    fun listRoomName(): LiveData<Resource<List<String>>> = liveData {
        val rsp = executeHttp {
            listRoomNameRsp()
        }
        if (rsp.isSuccess()) {
            emit(Resource.success(rsp.data))
        } else {
            // When the response carries no code, -1 is reported instead. Every method below uses
            // the same error mapping.
            emit(Resource.errorWithMessage(rsp.code ?: -1, rsp.msg, null))
        }
    }

    /**
     * 锁定麦位，成功时返回该麦位
     */
    fun lockMic(mic: RoomMic, roomId: String, rtcRoomId: String): LiveData<Resource<RoomMic>> = liveData {
        val rsp = executeHttp {
            lockMicRsp(mic, roomId, rtcRoomId)
        }
        if (rsp.isSuccess()) {
            // Emits the mic passed in rather than the response data, so callers get back the
            // RoomMic they asked to lock.
            emit(Resource.success(mic))
        } else {
            emit(Resource.errorWithMessage(rsp.code ?: -1, rsp.msg, null))
        }
    }

    fun managerUpdate(roomId: String, rtcRoomId: String, targetPlayerId: String, type: Int): LiveData<Resource<Any>> = liveData {
        val rsp = executeHttp {
            managerUpdateRsp(roomId, rtcRoomId, targetPlayerId, type)
        }
        if (rsp.isSuccess()) {
            emit(Resource.success(rsp.data))
        } else {
            emit(Resource.errorWithMessage(rsp.code ?: -1, rsp.msg, null))
        }
    }

    /**
     * 处理玩家的上麦申请
     */
    fun micApplyAccept(roomId: String, rtcRoomId: String, id: Int, targetPlayerId: String, type: Int): LiveData<Resource<Any>> = liveData {
        val rsp = executeHttp {
            micApplyAcceptRsp(roomId, rtcRoomId, id, targetPlayerId, type)
        }
        if (rsp.isSuccess()) {
            emit(Resource.success(rsp.data))
        } else {
            emit(Resource.errorWithMessage(rsp.code ?: -1, rsp.msg, null))
        }
    }

    /**
     * 获取音乐列表，无数据时返回空列表
     */
    fun musicLibrary(roomId: String): LiveData<Resource<List<MusicInfo>>> = liveData {
        val rsp = executeHttp {
            musicLibraryRsp(roomId)
        }
        if (rsp.isSuccess()) {
            // Both a null data and a null list become an empty list. For example, a success with
            // data = null emits Resource.success(emptyList()).
            emit(Resource.success(rsp.data?.list ?: emptyList()))
        } else {
            emit(Resource.errorWithMessage(rsp.code ?: -1, rsp.msg, null))
        }
    }

    /**
     * 播放指定歌曲
     */
    fun musicPlay(songCode: String, playType: Int, roomId: String, rtcRoomId: String): LiveData<Resource<Any>> = liveData {
        val rsp = executeHttp {
            // The argument order differs from this method's signature: playType goes last, after
            // roomId and rtcRoomId.
            musicPlayRsp(songCode, roomId, rtcRoomId, playType)
        }
        if (rsp.isSuccess()) {
            emit(Resource.success(rsp.data))
        } else {
            emit(Resource.errorWithMessage(rsp.code ?: -1, rsp.msg, null))
        }
    }


    /**
     * createService runs only on first access, and every later call reuses the same service
     * object.
     */

    /** 获取派对房详情 */
    fun getPartRoomDetail(roomId: String): LiveData<Resource<PartyRoomMsg>> = liveData {
        // The liveData builder starts this request only once the LiveData gains an active
        // observer.
        val rsp = executeHttp { apiService.getRoomDetail(roomId) }
        val resource: Resource<PartyRoomMsg> = if (rsp.isSuccess()) {
            Resource.success(rsp.data)
        } else {
            // A response without a code is reported as -1, and the error Resource never carries
            // data.
            Resource.errorWithMessage(
                rsp.code ?: -1,
                rsp.msg,
                null
            )
        }
        emit(resource)
    }

    /** 获取声音token */
    fun getPartyRoomVoiceToken(uuid: String, channelName: String): Flow<Resource<String>> = flow {
        // Nothing runs until the flow is collected, and each new collection repeats the request.
        val rsp = executeHttp { apiService.getVoiceToken(uuid, channelName) }
        val resource: Resource<String> = if (rsp.isSuccess()) {
            // The token is read from the data map under the "token" key, so a missing key or null
            // data still gives success with a null value.
            Resource.success(rsp.data?.get("token") as String?)
        } else {
            Resource.errorWithMessage(
                rsp.code ?: -1,
                rsp.msg,
                null
            )
        }
        emit(resource)
    }

    /** 玩家列表 */
    fun getPlayerList(roomId: String?, rtcRoomId: String?, page: Int): Flow<Resource<PageWrapper<VoicePlayer>>> =
        flow {
            // Paging is passed straight through, so the page number means whatever the server
            // expects.
            val rsp = executeHttp { apiService.listPlayers(roomId ?: "", rtcRoomId ?: "", page) }
            val resource: Resource<PageWrapper<VoicePlayer>> = if (rsp.isSuccess()) {
                Resource.success(rsp.data)
            } else {
                Resource.errorWithMessage(
                    rsp.code ?: -1,
                    rsp.msg,
                    null
                )
            }
            emit(resource)
        }

    /** 获取道具列表 */
    fun getPropList(page: Int, pageSize: Int, level: Int, level4A: Int): Flow<Resource<PageWrapper<PropInfo>>> = flow {
        val rsp = executeHttp { apiService.listPlayerProps(page, pageSize, level, level4A) }
        val resource: Resource<PageWrapper<PropInfo>> = if (rsp.isSuccess()) {
            Resource.success(rsp.data)
        } else {
            Resource.errorWithMessage(
                rsp.code ?: -1,
                rsp.msg,
                null
            )
        }
        emit(resource)
    }

    /** 拒绝连麦 */
    fun refuseMic(roomId: String, inviteSeqid: String, rtcRoomId: String): LiveData<Resource<Any?>> =
        liveData {
            val rsp = executeHttp { apiService.refuseMicInvite(mapOf("roomId" to roomId, "inviteSeqid" to inviteSeqid, "rtcRoomId" to rtcRoomId)) }
            val resource: Resource<Any?> = if (rsp.isSuccess()) {
                Resource.success(rsp.data)
            } else {
                Resource.errorWithMessage(
                    rsp.code ?: -1,
                    rsp.msg,
                    null
                )
            }
            emit(resource)
        }

    /** 删除背景 */
    suspend fun deleteRoomBackground(backgroundId: String, roomId: String): ApiResponse<Any?> =
        executeHttp {
            // The raw ApiResponse is returned unmapped, so the caller must check success itself.
            // The body is sent as a map with keys "id" and "roomId".
            apiService.deleteBackground(mapOf("id" to backgroundId, "roomId" to roomId))
        }

    /** 预检查 */
    suspend fun roomPreCheck(roomId: String) = executeHttp {
        // The return type is inferred from executeHttp and preCheckJoin, and the result is also
        // left unwrapped.
        apiService.preCheckJoin(mapOf("roomId" to roomId))
    }



    fun roomQuickTips(): LiveData<Resource<List<String>>> = liveData {
        executeHttp { roomQuickTipsRsp(this@PaiBaseRep) }.apply {
            if (isSuccess()) {
                emit(Resource.success(data))
            } else {
                // A response without a code is reported as -1, so observers always receive a
                // non-null error code.
                emit(Resource.errorWithMessage(code ?: -1, msg, null))
            }
        }
    } 

    /**
     * 查找玩家
     * @param targetPlayerId 你要查找的玩家的玩家ID
     * @return LiveData<Resource<ImFriendBean>> 对方的基本信息
     */
    fun searchPlayer(targetPlayerId: String): LiveData<Resource<ImFriendBean>> = liveData {
        executeHttp { searchPlayerRsp(this@PaiBaseRep, targetPlayerId) }.apply {
            if (isSuccess()) {
                emit(Resource.success(data))
            } else {
                // Unlike the other LiveData methods, the error Resource here is built without the
                // server message.
                emit(Resource.error(code ?: -1, null))
            }
        }
    }

    /**
     * 赠送礼物
     */
    fun sendGift(sendReq: SendGiftReq): LiveData<Resource<SendGiftReq>> = liveData {
        executeHttp { sendGiftRsp(this@PaiBaseRep, sendReq) }.apply {
            if (isSuccess()) {
                // Emits the caller's own request rather than response data, so observers get back
                // the gift details they sent.
                emit(Resource.success(sendReq))
            } else {
                emit(Resource.errorWithMessage(code ?: -1, msg, null))
            }
        }
    }

    /**
     * Token expiry shows a toast on the application context. A parameter error has an empty branch
     * and does nothing. Codes 2000 and 2103 both clear the party room state held by
     * PartyRoomManager. Any other code is ignored.
     */
    override fun onApiError(code: Int?, errorMsg: String?) {
        when (code) {
            HttpError.TOKEN_EXPIRE.code -> {
                showToast(BaseApp.app,"登录凭证已过期，请重新登录")
            }
            HttpError.PARAMS_ERROR.code -> {
            }
            2000 -> {
                PartyRoomManager.clearPartyRoom()
            }
            2103 -> {
                PartyRoomManager.clearPartyRoom()
            }
        }
    }

    suspend fun shineClear(roomId: String): ApiResponse<Any> = executeHttp {
        apiService.run {
            // If userInfo is null, playerId is sent as a null map value.
            val userInfo = GrootBaseModule.userInfo
            this.clearMicShine(mapOf("playerId" to userInfo?.playerId,"roomId" to roomId))
        }
    }

    /**
     * The suspend calls return the ApiResponse unchanged, leaving the success check to the caller.
     */
    suspend fun starRankList(id: String, page: Int, pageSize: Int): ApiResponse<WeeklyRanking> = executeHttp {
        apiService.listStarRank(id, page, pageSize)
    }

    suspend fun starRankTop(id: String): ApiResponse<List<RankData>> = executeHttp {
        apiService.getStarRankTop(id)
    }

    /**
     * 接受上麦邀请
     *
     * @param roomId 群ID
     * @param inviteSeqid 邀请ID
     */
    fun acceptMic(roomId: String, inviteSeqid: String, rtcRoomId: String): LiveData<Resource<Any>> =
        liveData {
            // The block runs when the LiveData becomes active and emits one Resource, with the
            // response data on success.
            executeHttp { PaiBaseRepAcceptMicRsp(this@PaiBaseRep, roomId, inviteSeqid, rtcRoomId)() }.apply {
                if (isSuccess()) {
                    emit(Resource.success(data))
                } else {
                    emit(Resource.errorWithMessage(code ?: -1, msg, null))
                }
            }
        }



    /**
     * 开启语音房
     */
    fun startPartyRoom(roomId: String, rtcRoomId: String): LiveData<Resource<PartyRoomMsg>> = liveData {
        // The liveData block runs when the LiveData gains an active observer, and it emits exactly
        // once.
        val res = executeHttp {
            startPartyRoomRsp(this@PaiBaseRep, roomId, rtcRoomId)
        }
        if (res.isSuccess()) {
            emit(Resource.success(res.data))
        } else {
            emit(Resource.errorWithMessage(res.code ?: -1, res.msg, null))
        }
    }

    /**
     * 解锁麦位
     */
    fun unLockMic(mic: RoomMic, roomId: String, rtcRoomId: String): LiveData<Resource<RoomMic>> = liveData {
        val res = executeHttp {
            // The mic's order is sent as a string, and on success the caller's own RoomMic is
            // emitted rather than any server data.
            unLockMicRsp(this@PaiBaseRep, mic, roomId, rtcRoomId)
        }
        if (res.isSuccess()) {
            emit(Resource.success(mic))
        } else {
            emit(Resource.errorWithMessage(res.code ?: -1, res.msg, null))
        }
    }

    /**
     * 添加房间背景
     */
    suspend fun addRoomBackground(fileId: String): ApiResponse<Background> = executeHttp {
        // No Resource mapping happens here, so the caller must check isSuccess on the returned
        // response.
        apiService.addBackground(mapOf("fileId" to fileId))
    }

    /**
     * 更新公告
     */
    fun updateAnnouncement(roomId: String, announcement: String): LiveData<Resource<Any>> = liveData {
        val res = executeHttp {
            updateAnnouncementRsp(this@PaiBaseRep, roomId, announcement)
        }
        if (res.isSuccess()) {
            emit(Resource.success(res.data))
        } else {
            emit(Resource.errorWithMessage(res.code ?: -1, res.msg, null))
        }
    }

    /**
     * 点歌
     */
    fun addSong(roomId: String, songCode: String, songAuthor: String, songName: String): Flow<Resource<Any>> = flow {
        // A cold flow sends a new request each time it is collected.
        val res = executeHttp {
            // The request id joins the room id and the current milliseconds, so roomId "abc" at
            // 123 ms gives "abc_123".
            PaiBaseRepAddSongRsp(this@PaiBaseRep, songCode, roomId, songName, songAuthor)()
        }
        if (res.isSuccess()) {
            emit(Resource.success(res.data))
        } else {
            emit(Resource.errorWithMessage(res.code ?: -1, res.msg, null))
        }
    }

    /**
     * 修改房间基础信息
     */
    fun updateBaseInfo(
        roomId: String,
        type: Int,
        name: String?,
        intro: String?,
        icon: String?,
        cover: String?,
        maxMic: Int?,
        gameType: Int?,
        status: Int?,
        background: Any?
    ): LiveData<Resource<Pair<Int, Any?>>> = liveData {
        // The background argument is never sent; it is only echoed back in the result paired with
        // type.
        val res = executeHttp {
            updateBaseInfoRsp(roomId, type, name, intro, icon, cover, maxMic, gameType, status)
        }
        if (res.isSuccess()) {
            // For type 5, a non-empty url from the server is copied into the Background, and the
            // result is null if background is not a Background. An empty or missing url keeps
            // background unchanged.
            if (type == 5) {
                val url = res.data?.url
                emit(
                    Resource.success(
                        type to (if (!url.isNullOrEmpty()) {
                            (background as? Background)?.copy(url = url)
                        } else {
                            background
                        })
                    )
                )
            } else {
                emit(Resource.success(type to background))
            }
        } else {
            emit(Resource.errorWithMessage(res.code ?: -1, res.msg, null))
        }
    }

    fun applyMic(position: Int, roomId: String, rtcRoomId: String, anonymous: Boolean): LiveData<Resource<Boolean>> {
        return liveData {
            val result = executeHttp {
                val service = apiServiceFrom(this@PaiBaseRep)
                // The anonymous flag is sent as an integer, with true becoming 1 and false
                // becoming 0, and roomId comes before position here.
                PaiBaseRepApplyMicRsp(this@PaiBaseRep, roomId, position, rtcRoomId, anonymous)()
            }
            if (result.isSuccess()) {
                // Inside this branch isSuccess is always true, so a successful application always
                // emits success(true).
                emit(Resource.success(result.isSuccess()))
            } else {
                emit(Resource.errorWithMessage(result.code ?: -1, result.msg, null))
            }
        }
    }

    suspend fun userCategoryStats(category: String, source: String, userId: Int): Resource<UserGiftStats> {
        return executeHttp {
            val service = apiServiceFrom(this@PaiBaseRep)
            service.getUserCategoryStats(category, source, userId)
        }.run {
            if (isSuccess()) {
                Resource.success(data)
            } else {
                Resource.errorWithMessage<UserGiftStats>(code ?: -1, msg, null)
            }
        }
    }

    fun applyMicList(roomId: String, rtcRoomId: String): LiveData<Resource<List<ApplyMicUser>>> {
        return liveData {
            val result = executeHttp {
                val service = apiServiceFrom(this@PaiBaseRep)
                PaiBaseRepApplyMicListRsp(this@PaiBaseRep, roomId, rtcRoomId)()
            }
            if (result.isSuccess()) {
                // A missing data object and a missing list both become an empty list, so observers
                // never receive a null list on success.
                emit(Resource.success((result.data)?.list ?: emptyList()))
            } else {
                emit(Resource.error(result.code ?: -1, null))
            }
        }
    }


    suspend fun userGroupListStats(category: Int): Resource<UserGroupListStats> {
        return executeHttp {
            val service = apiServiceFrom(this@PaiBaseRep)
            service.listUserGroups(category)
        }.run {
            if (isSuccess()) {
                Resource.success(data)
            } else {
                Resource.errorWithMessage<UserGroupListStats>(code ?: -1, msg, null)
            }
        }
    }


    fun cancelApplyMic(roomId: String, rtcRoomId: String): LiveData<Resource<Boolean>> {
        return liveData {
            val result = executeHttp {
                val service = apiServiceFrom(this@PaiBaseRep)
                PaiBaseRepCancelApplyMicRsp(this@PaiBaseRep, roomId, rtcRoomId)()
            }
            if (result.isSuccess()) {
                emit(Resource.success(result.isSuccess()))
            } else {
                // Unlike applyMic, this failure carries only the code and drops the server
                // message.
                emit(Resource.error(result.code ?: -1, null))
            }
        }
    }



    fun cancelFollowUser(
        targetPlayerId: String,
    ): LiveData<Resource<Any?>> =
        liveData {
            val rsp = executeHttp {
                PaiBaseRepCancelFollowUserRsp(this@PaiBaseRep, 
                    targetPlayerId
                )()
            }
            // A null rsp.code becomes -1, so observers always get a non-null error code.
            if (rsp.isSuccess()) {
                emit(Resource.success(rsp.data))
            } else {
                emit(
                    Resource.errorWithMessage(
                        rsp.code ?: -1,
                        rsp.msg,
                        null
                    )
                )
            }
        }


    fun cancelForbidMic(
        mic: RoomMic,
        roomId: String,
        rtcRoomId: String,
        useFixedCode: Boolean,
    ): LiveData<Resource<RoomMic>> = liveData {
        val rsp = executeHttp {
            PaiBaseRepCancelForbidMicRsp(this@PaiBaseRep, roomId, mic, rtcRoomId)()
        }
        if (rsp.isSuccess()) {
            // On success this emits the mic that was passed in rather than the response data, so
            // callers get back the seat they acted on.
            emit(Resource.success(mic))
        } else {
            // useFixedCode 时以固定错误码 -99999 代替接口返回的错误码
            if (useFixedCode) {
                emit(
                    Resource.errorWithMessage(
                        -99999,
                        rsp.msg, null
                    )
                )
            } else {
                emit(
                    Resource.errorWithMessage(
                        rsp.code ?: -1, rsp.msg,
                        null
                    )
                )
            }
        }
    }

    /**
     * oldMic 为当前麦位 newMic 为切换后麦位，成功时返回两个麦位互换后的映射
     */
    fun changMic(
        oldMic: RoomMic,
        newMic: RoomMic,
        roomId: String,
        rtcRoomId: String,
    ): LiveData<Resource<Map<Int, RoomMic>  >> =
        liveData {
            val rsp = executeHttp {
                PaiBaseRepChangMicRsp(this@PaiBaseRep, 
                    oldMic,
                    newMic,
                    roomId,
                    rtcRoomId
                )()
            }
            // The success map swaps the seats by index: if oldMic.micIndex is 2 and
            // newMic.micIndex is 5, the map is {2: newMic, 5: oldMic}. If both indices are equal,
            // mapOf keeps the later pair, leaving one entry that holds oldMic.
            if (rsp.isSuccess()) {
                emit(
                    Resource.success(
                        mapOf(
                            Pair(oldMic.micIndex, newMic),
                            Pair(newMic.micIndex, oldMic)
                        )
                    )
                )
            } else {
                emit(
                    Resource.errorWithMessage(
                        rsp.code ?: -1,
                        rsp.msg,
                        null
                    )
                )
            }
        }

    fun checkWords(words: String): Flow<Resource<String>> {
        // The request is sent only when this flow is collected, and again on each new collection.
        return flow {
            val rsp = executeHttp {
                checkWordsResponse(words)
            }
            if (rsp.isSuccess()) {
                emit(Resource.success(rsp.data))
            } else {
                emit(
                    Resource.errorWithMessage(
                        rsp.code ?: -1,
                        rsp.msg,
                        null
                    )
                )
            }
        }
    }


    fun clearApplyMic(
        roomId: String,
        rtcRoomId: String,
    ): Flow<Resource<Any?>> {
        return flow {
            val rsp =
                executeHttp {
                    clearApplyMicResponse(
                        roomId,
                        rtcRoomId
                    )
                }
            if (rsp.isSuccess()) {
                emit(Resource.success(rsp.data))
            } else {
                // Unlike the other methods, this error omits rsp.msg and calls the two-argument
                // Resource.error.
                emit(
                    Resource.error(
                        rsp.code ?: -1, null
                    )
                )
            }
        }
    }

    fun deleteSong(
        roomId: String, songCode: String,
    ): Flow<Resource<String?>> {
        return flow {
            val rsp =
                executeHttp {
                    // The service takes songCode before roomId, the reverse of this method's
                    // parameters. Both are Strings, so the compiler will not catch a swap.
                    deleteSongResponse(
                        songCode, roomId
                    )
                }
            if (rsp.isSuccess()) {
                // On success this emits the songCode that was passed in, so collectors can tell
                // which song was removed.
                emit(Resource.success(songCode))
            } else {
                emit(
                    Resource.errorWithMessage(
                        rsp.code ?: -1, rsp.msg,
                        null
                    )
                )
            }
        }
    }



    fun doorplateList(id: Int): Flow<Resource<PageWrapper<GiftInfo>>> = flow {
        executeHttp { doorplateListResponse(id) }.let {
            if (it.isSuccess()) {
                emit(Resource.success(it.data))
            } else {
                emit(Resource.errorWithMessage(it.code ?: -1, it.msg, null))
            }
        }
    }

    fun followAdd(roomId: String): Flow<Resource<Boolean>> = flow {
        val rsp = executeHttp { followAddResponse(roomId) }
        if (rsp.isSuccess()) {
            // Success emits true here and false in followCancel, so callers receive the resulting
            // follow state rather than any response body.
            emit(Resource.success(true))
        } else {
            // Only the code is passed to Resource.error here, so the server message is dropped,
            // whereas doorplateList forwards it.
            emit(Resource.error(rsp.code ?: -1, null))
        }
    }

    fun followCancel(roomId: String): Flow<Resource<Boolean>> = flow {
        val rsp = executeHttp { followCancelResponse(roomId) }
        if (rsp.isSuccess()) {
            emit(Resource.success(false))
        } else {
            emit(Resource.error(rsp.code ?: -1, null))
        }
    }

    fun followUser(targetPlayerId: String): LiveData<Resource<Any>> = liveData {
        executeHttp { followUserResponse(targetPlayerId) }.let {
            if (it.isSuccess()) {
                emit(Resource.success(it.data))
            } else {
                emit(Resource.errorWithMessage(it.code ?: -1, it.msg, null))
            }
        }
    }

    /**
     * toForbid affects only the error code; on success the caller's own mic object is emitted, not
     * data from the response.
     */
    fun forbidMic(mic: RoomMic, roomId: String, rtcRoomId: String, toForbid: Boolean): LiveData<Resource<RoomMic>> {
        return liveData {
            executeHttp { forbidMicResponse(roomId, mic, rtcRoomId) }.let {
                if (it.isSuccess()) {
                    emit(Resource.success(mic))
                } else {
                    if (toForbid) {
                        // A failed forbid always reports -99999 whatever the server code, while a
                        // failed unforbid keeps the server code or -1.
                        emit(Resource.errorWithMessage(-99999, it.msg, null))
                    } else {
                        emit(Resource.errorWithMessage(it.code ?: -1, it.msg, null))
                    }
                }
            }
        }
    }

    fun getAnnouncement(roomId: String): Flow<Resource<Announcement>> = flow {
        val rsp = executeHttp { getAnnouncementResponse(roomId) }
        if (rsp.isSuccess()) {
            emit(Resource.success(rsp.data))
        } else {
            emit(Resource.error(rsp.code ?: -1, null))
        }
    }
}
