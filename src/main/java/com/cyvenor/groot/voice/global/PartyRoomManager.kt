/*
 * Acts as the single process-wide entry point for party voice rooms. It finds the room that is
 * currently running and tears it down. It also forwards room detail, join, leave and pre-check
 * calls to one lazily built repository. Its init block runs on first access to the object and
 * hooks the process lifecycle: the foreground service starts when the app stops and stops when it
 * resumes. Room lookups try the open chatroom activity first, then the message cached on the float
 * window.
 */
package com.cyvenor.groot.voice.global

import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.asFlow
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.EachMemberLevelInfo
import com.cyvenor.groot.arch.database.TypeAndConfig
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.net.rep.PaiBaseRep
import com.cyvenor.groot.voice.service.PartyRoomForegroundService
import com.cyvenor.groot.voice.ui.ChatroomLiveActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

@Keep
object PartyRoomManager {


    private val mRepository by lazy { PaiBaseRep() }

    init {
        // 应用进入后台时启动前台服务，回到前台时停止
        ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { source, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                PartyRoomForegroundService.startService(BaseApp.app)
            }
            if (event == Lifecycle.Event.ON_RESUME) {
                PartyRoomForegroundService.stopService(BaseApp.app)
            }

        })
    }

    /**
     * 当前正在进行的派对房间信息，先查房间页面，再查悬浮窗缓存，没有则返回 null
     */
    @JvmStatic
    fun isRoomPartyRunning(): PartyRoomMsg? {
        // Any exception during the lookup yields null, so callers see a failure the same way as no
        // running room.
        return try {
            val any = ActivityStackManager.instance.findActivity(ChatroomLiveActivity::class.java)
            val msg = any?.getPartyRoomMsg()
            // The float window's tag is used only when the window reports isShow() true. A tag
            // that is not a PartyRoomMsg makes the cast throw, and the catch below turns that into
            // null.
            msg
                    ?: VoiceRoomFloatWindowManager.appControl?.takeIf { it.isShow() == true }
                            ?.view?.getTag(R.id.voice_float_msg_cache) as PartyRoomMsg?

        } catch (e: Exception) {
            null
        }
    }


    /**
     * Clears the room in the open activity, if there is one, then closes the float window.
     * Exceptions are swallowed, so callers get no signal of failure.
     */
    fun clearPartyRoom() {
        try {
            val any = ActivityStackManager.instance.findActivity(ChatroomLiveActivity::class.java)
            any?.clearRoom()
            VoiceRoomFloatWindowManager.closeRoom(true)
        } catch (e: Exception) {
        }
    }

    suspend fun fetchRoomInfo(roomId: String): Resource<PartyRoomMsg> {
        // Suspends until the LiveData emits its first Resource and returns that value, whatever
        // its status.
        return mRepository.getPartRoomDetail(roomId).asFlow().first()
    }


    suspend fun getStarLevelConfig(): List<EachMemberLevelInfo> {
        // The DAO query runs on the IO dispatcher, and a null result becomes an empty list.
        return withContext(Dispatchers.IO) {
            AppDatabase.getDatabase(BaseApp.app).eachMemberLevelInfoDao().queryByType(TypeAndConfig.MEMBER_star_peerage.value) ?: emptyList()
        }
    }

    /**
     * 进入房间
     */
    fun joinRoom(): LiveData<Resource<PartyRoomMsg>> {
        // Passes null for both repository arguments.
        return mRepository.joinPartyRoom(null, null)
    }

    /**
     * 离开房
     */
    fun leavePartyRoom(roomId: String): Flow<Resource<Any>> {
        // asFlow observes the LiveData only while the returned flow is being collected.
        return mRepository.leavePartyRoom(roomId).asFlow()
    }


    /**
     * 房间的预校验接口
     */
    suspend fun roomPreCheck(roomId: String): ApiResponse<Any>? {
        return mRepository.roomPreCheck(roomId)
    }


}
