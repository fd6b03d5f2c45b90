/*
 * Keeps a single app-wide floating button for a voice party room the user has minimized, and turns
 * incoming room command messages into toasts, cached chat notifications, mic-seat updates and
 * audio changes. show builds the floating view, stores the room message in the view's tag and
 * registers this object as the custom-message listener. That tag is what the click,
 * drag-to-dismiss and mic-update paths read and rewrite. Dragging adds a bottom dismiss strip, and
 * releasing inside it leaves the room through cancelRoomFloating. closeRoom hides the window on
 * the main thread and, when asked, also tears down the audio channel, UI state and heartbeat.
 */
package com.cyvenor.groot.voice.global

import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.base.postDelayedOnMain
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.CosInfo
import com.cyvenor.groot.arch.getScreenLocation
import com.cyvenor.groot.arch.thread.ThreadManager
import com.cyvenor.groot.arch.util.jsonArrayToString
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.GiftNotification
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.bean.pai.SimpleNotification
import com.cyvenor.groot.voice.bean.pai.SystemNotification
import com.cyvenor.groot.voice.ext.DeviceTools
import com.cyvenor.groot.voice.imkit.manager.OnCustomMsgReceiveListener
import com.cyvenor.groot.voice.imkit.manager.RoomAlarmMsg
import com.cyvenor.groot.voice.imkit.manager.RoomRefuseMic
import com.cyvenor.groot.voice.imkit.manager.VoiceRoomCmd
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController
import com.cyvenor.groot.voice.ui.ChatroomLiveActivity
import com.cyvenor.groot.voice.ui.dialog.CommonAlertDialog
import com.cyvenor.groot.voice.ui.dialog.OnCommonAlertDialogClickListener
import com.cyvenor.groot.voice.ui.view.VoiceRoomFloatingView
import com.cyvenor.groot.voice.utils.CustomMsgHelper
import com.cyvenor.groot.voice.utils.TrackEventHelper
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.petterp.floatingx.FloatingX
import com.petterp.floatingx.assist.FxDisplayMode
import com.petterp.floatingx.assist.FxGravity
import com.petterp.floatingx.assist.FxScopeType
import com.petterp.floatingx.assist.helper.FxAppHelper
import com.petterp.floatingx.listener.control.IFxAppControl
import com.petterp.floatingx.util.FxScrollImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray
import kotlin.math.abs

/**
 * Acts as the custom-message listener only between show and a closeRoom that hides the window, so
 * room commands are handled here just while the floating button exists.
 */
object VoiceRoomFloatWindowManager : OnCustomMsgReceiveListener {
    /**
     * Null until the first show; isShow() on it is the check used throughout for whether the
     * floating button is visible.
     */
    var appControl: IFxAppControl? = null
        private set

    // 房间ui状态管理
    var uiState: PartyUiState? = null
        private set
    /**
     * Screen Y of the floating view when a drag begins, compared against later move positions;
     * null is treated as 0.
     */
    private var dragStartY: Int? = null
    // 当前缓存房间信息
    val currentRoom get() = PartyRoomManager.isRoomPartyRunning()

    /**
     * Returns early when a window is already showing, so there is never more than one floating
     * button and the first room message stays in its tag.
     */
    fun show(roomInfo: PartyRoomMsg) {
        if (appControl?.isShow() == true) {
            return
        }
        val builder = FxAppHelper.builder()
        builder.setContext(BaseApp.app)
        val voiceRoomFloatingView = VoiceRoomFloatingView(BaseApp.app)
        voiceRoomFloatingView.setRoomIcon(roomInfo.ownerAvatar)
        // The room message in this tag is the only copy the click, cancel and mic-update paths
        // use; closeRoom sets it to null.
        voiceRoomFloatingView.setTag(R.id.voice_float_msg_cache, roomInfo)
        builder.setLayoutView(voiceRoomFloatingView)
        builder.setScopeType(FxScopeType.APP)
        builder.setTag("voice_room_float_tag")
        builder.setGravity(FxGravity.LEFT_OR_BOTTOM)
        builder.setOffsetXY(0F, -500F)
        builder.setDisplayMode(FxDisplayMode.Normal)
        builder.addInstallBlackClass("com.cyvenor.groot.scheme.SchemeParserActivity")
        builder.setOnClickListener {
            appControl?.getTopActivity()?.let { activity ->
                val roomMsg = appControl?.view?.getTag(R.id.voice_float_msg_cache) as? PartyRoomMsg
                // closeRoom(false) only hides the window and keeps the audio channel and UI state,
                // so the room page opened next can resume the same session.
                if (roomMsg != null) {
                    closeRoom(false)
                    ChatroomLiveActivity.launch(activity, roomMsg.roomId, roomMsg.rtcRoomId, true)
                }
            }
        }
        builder.setScrollListener(object : FxScrollImpl() {
            override fun down() {
                // Falls back to 0 when the view has no screen location, which makes the 4dp
                // threshold in updateDismissHint measure from the top of the screen.
                setDragStartY(appControl?.view?.getScreenLocation()?.y ?: 0)
            }

            override fun dragIng(event: MotionEvent, x: Float, y: Float) {
                updateDismissHint(y)
            }

            override fun onUp() {
                removeDismissView()
            }
        })
        appControl = FloatingX.install(builder.build())
        // The listener is registered after the window is shown; closeRoom clears it when it hides
        // the window.
        appControl?.show()
        //监听自定义消息，刷新房间状态
        CustomMsgHelper.setMsgReceiveListener(this)
    }

    /**
     * Ignores moves within 4dp of the drag start, then makes sure the 68dp dismiss strip is
     * attached to the bottom of the content frame and switches its text between release-to-exit
     * and drag-here-to-exit.
     */
    private fun updateDismissHint(y: Float) {
        if (abs(y - (dragStartY ?: 0)) < 4.dpToPx()) {
            return
        }
        appControl?.getTopActivity()?.run {
            val container = window?.decorView?.findViewById<FrameLayout>(android.R.id.content) ?: return
            // The strip is inflated only once per drag; later moves just find it and update the
            // text.
            if (container.findViewById<View>(R.id.voice_room_floating_vg) == null) {
                val dismissView = layoutInflater.inflate(R.layout.voice_room_floating_dismiss_layout, container, false)
                val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 68.dpToPx())
                lp.gravity = Gravity.BOTTOM
                container.addView(dismissView, lp)
            }
            val hintY = DeviceTools.getScreenSize().height - 68.dpToPx()
            val dismiss = container.findViewById<TextView>(R.id.voice_room_dismiss_tip)
            // Example: screen height 2000px at density 3 gives hintY = 2000 - 204 = 1796; y = 1820
            // gives -24, below -20, so the release text is shown.
            if (hintY - y < -20F) {
                dismiss.text = "松开退出房间"
            } else {
                dismiss.text = "拖到这里退出房间"
            }
        }
    }

    /**
     * Runs on finger up and uses the floating view's final screen Y rather than the touch Y, with
     * the same 20px margin past the strip top as updateDismissHint.
     */
    private fun removeDismissView() {
        appControl?.getTopActivity()?.run {
            val container = window?.decorView?.findViewById<FrameLayout>(android.R.id.content) ?: return
            val dismissView: View? = container.findViewById(R.id.voice_room_floating_vg)
            if (dismissView != null) {
                val hintY = DeviceTools.getScreenSize().height - 68.dpToPx()
                val y = appControl?.view?.getScreenLocation()?.y ?: 0
                if (hintY - y < -20) {
                    // Leaving is started before the strip is removed; when the strip was never
                    // added (a short drag) nothing is cancelled.
                    cancelRoomFloating()
                }
            }
            if (dismissView != null) {
                container.removeView(dismissView)
            }
        }
    }

    fun isShowing(): Boolean {
        return appControl?.isShow() == true
    }

    /** hide = true hides the floating button while the room page is open; false shows it again. */
    fun toggleFloatWindow(hide: Boolean) {
        if (hide) appControl?.hide() else appControl?.show()
    }

    /** Hides the floating button and drops its room message, keeping the room resources. */
    fun dismissFloatWindow() = closeRoom(false)

    fun setDragStartY(y: Int?) {
        dragStartY = y
    }

    /**
     * 关闭房间
     * @param clearRes true:清空房间资源信息，false:暂时关闭房间界面
     * */
    fun closeRoom(clearRes: Boolean) {
        // The hide and tag clearing are posted to the main thread, while the clearRes cleanup
        // below runs at once on the calling thread, so the channel can be left before the window
        // disappears.
        ThreadManager.getInstance().postDelayedOnMain {
            appControl?.view?.setTag(R.id.voice_float_msg_cache, null)
            if (appControl?.isShow() == true) {
                appControl?.hide()
                CustomMsgHelper.clearListener()
            }
        }
        // With false only the window goes away; the audio channel, UI state, heartbeat and message
        // cache are kept for returning to the room.
        if (clearRes) {
            CustomMsgHelper.reset(true)
            AgoraRtcEngineController.leaveChannel()
            clearUiState()
            TrackEventHelper.stopHeartBeat()
        }
    }

    /**
     * 无派对ui状态
     * */
    fun clearUiState() {
        uiState = null
    }

    /**
     * 派对ui状态
     * */
    fun initUiState() {
        uiState = PartyUiState(true)
    }

    /**
     * Creates the default PartyUiState(true) first when none exists, so the builder always
     * receives a state; for example after clearUiState the builder is applied to
     * PartyUiState(true).
     */
    fun updateUiState(builder: PartyUiState.() -> PartyUiState) {
        if (uiState == null) {
            initUiState()
        }
        uiState = uiState?.let(builder)
    }

    /**
     * 是否房主在房间
     * */
    fun isOwnerInRoom(): Boolean {
        // False when no room party is running as well as when the current user is not the owner.
        return currentRoom?.isOwner() ?: false
    }

    /**
    * 直接退出/回到房间
    * */
    fun cancelRoomFloating() {
        // Owners cannot leave from the floating button: they get a toast and the leave request is
        // never sent. Others send the leave request, and closeRoom(true) runs only on success.
        // With no room message in the tag the room is closed directly.
        appControl?.apply {
            val roomMsg = view?.getTag(R.id.voice_float_msg_cache) as? PartyRoomMsg
            if (roomMsg != null) {
                if (roomMsg.isOwner()) {
                    move(0F, (DeviceTools.getScreenSize().height - 68.dpToPx() - 68.dpToPx()).toFloat())
                    showToast("房主须返回房间后才能退出")
                    return@apply
                }
                // Uses an app-level scope so the request keeps running independently of any
                // activity; each emitted Resource goes to collectResource.
                BaseApp.app.createAppScope().launch {
                    PartyRoomManager.leavePartyRoom(roomMsg.roomId).collect {
                        collectResource(it)
                    }
                }
            } else {
                closeRoom(true)
            }
        }
    }

    /**
     * 退出房间Resource返回
     * */
    private fun collectResource(res: Resource<Any>) {
        // Only success and error are acted on; any other state the flow emits is ignored.
        when {
            res.isSuccess() -> {
                closeRoom(true)
            }
            res.isError() -> {
                showToast(res.message)
            }
        }
    }

    //---------------------- 桌面悬浮按钮，根据房间消息刷新ui ---------------------
    override fun onReceiveSystemMsg(cmd: VoiceRoomCmd) {
        // Each branch keys on the command's ope code and either toasts, caches a notification for
        // the chat list, updates the mic seat in the view's tag, or closes the room.
        when (cmd.ope) {
            // 下麦
            VoiceRoomCmd.DOWN_MIC_OPE -> {
                // The kick toast needs both lr equal to 11 and the target being the current user.
                if (cmd.lr == RoomMic.LEAVE_KICK && cmd.tpid == VoiceBuddyFactory.buddy.currentUserId()) {
                    showToast("您已被踢下麦")
                }
                updateMicInRoom(cmd.midx, ::applyMicRemoved)
                if (isOwnerInRoom()) {
                    val nn = cmd.nn ?: ""
                    CustomMsgHelper.cacheCustomMessage(SystemNotification(nickName = nn, playerId = cmd.tpid ?: "", peerage = cmd.pe ?: 0,  content = "${nn}下麦了"))
                }
                // Audio follows the running room's owner mic after every mic change, and the
                // heartbeat stops only when the current user is the target.
                syncAudioWithMic()
                if (cmd.tpid == VoiceBuddyFactory.buddy.currentUserId()) {
                    TrackEventHelper.stopHeartBeat()
                }
            }
            VoiceRoomCmd.UPDATE_ANNOUNCEMENT -> {
                // Only the owner gets the review result; an st of 2 gives the approved text and
                // every other value the rejected text.
                if (isOwnerInRoom()) {
                    when (cmd.st) {
                        2 -> {
                            CustomMsgHelper.cacheCustomMessage(SimpleNotification("房间公告审核通过了"))
                        }
                        else -> {
                            CustomMsgHelper.cacheCustomMessage(SimpleNotification("房间公告审核未通过"))
                        }
                    }
                }
            }
            VoiceRoomCmd.PLAYER_JON -> {
                val ve = cmd.ve
                val coseInfo = if (!ve.isNullOrEmpty()) {
                    // Blocks the calling thread until the database lookup by ve on the IO
                    // dispatcher finishes, so the welcome text can include the resource name.
                    runBlocking {
                        withContext(Dispatchers.IO) {
                            // 在这里做安全的 I/O 操作
                            val data = AppDatabase.getInstance(BaseApp.app).resourceInfoDao().getResourceByPid(ve)
                            try {
                                val sType = object : TypeToken<CosInfo>() {}.type
                                Gson().fromJson<CosInfo?>(data, sType)
                            } catch (e: Exception) {
                                // A parse failure yields null, so the welcome message is still
                                // cached.
                                Log.e("siy", Log.getStackTraceString(e))
                                null
                            }
                        }
                    }
                } else {
                    null
                }
                if (!ve.isNullOrEmpty()) {
                    CustomMsgHelper.cacheCustomMessage(SystemNotification(nickName = cmd.nn ?: "", playerId = cmd.uid?: "", peerage = cmd.pe?: 0, content = "欢迎${cmd.nn}乘坐${coseInfo?.cosName}光临本房间"))
                } else {
                    CustomMsgHelper.cacheCustomMessage(SystemNotification(nickName = cmd.nn ?: "", playerId = cmd.uid?: "", peerage = cmd.pe?: 0, content =  "${cmd.nn} 进入了房间"))
                }
            }
            VoiceRoomCmd.PALYER_FLOW -> {
                CustomMsgHelper.cacheCustomMessage(SystemNotification(nickName = cmd.nn ?: "", playerId = cmd.uid?: "", peerage = cmd.pe?: 0,  content =  cmd.nn + "关注了房间"))
            }
            VoiceRoomCmd.SEND_GIFT -> {
                CustomMsgHelper.cacheCustomMessage(GiftNotification(cmd.suid ?: "", cmd.snn ?: "",
                    cmd.sav ?: "", cmd.ruid ?: "", cmd.rnn ?: "", cmd.pid ?: "",
                    cmd.sn ?: 0, cmd.spe ?: 0, cmd.ubpid ?: ""))
            }
            VoiceRoomCmd.ROOM_OVER -> {
                // This command always tears down the whole room, not just the window.
                showToast("派对已结束")
                closeRoom(true)
            }
            VoiceRoomCmd.KICK_ROOM -> {
                // The dialog is shown only when the top activity is a FragmentActivity;
                // closeRoom(true) runs either way.
                ActivityStackManager.getTopActivity()?.run {
                    if (this is FragmentActivity) {
                        CommonAlertDialog.show(this) {
                            setTitleText("踢出房间")
                            setContentText("抱歉您已被踢出房间\n[ID:${currentRoom?.roomId}]")
                            setRightText("知道了")
                            setClickListener(object : OnCommonAlertDialogClickListener {
                                override fun onConfirmClick() {
                                }
                            })
                        }
                    }
                }
                closeRoom(true)
            }
            VoiceRoomCmd.ROOM_ALARM_MSG -> {
                // getData returns null on a missing or unparsable data field, in which case
                // nothing is shown.
                val msg = getData<RoomAlarmMsg>(cmd)
                if (msg != null) {
                    showToast(msg.cnt)
                }
            }
            VoiceRoomCmd.ROOM_REFUSE_MIC -> {
                val msg = getData<RoomRefuseMic>(cmd)
                if (msg != null) {
                    CustomMsgHelper.cacheCustomMessage(SystemNotification(nickName = msg.nn, playerId = msg.pid, peerage = 0, content = "${msg.nn}拒绝了上麦"))
                }
            }
            VoiceRoomCmd.APPLY_MIC -> {
                val nn = cmd.nn ?: ""
                CustomMsgHelper.cacheCustomMessage(SystemNotification(nickName = nn, playerId = cmd.uid?: "", peerage = cmd.pe?: 0, content = nn + "申请上麦"))
            }
            VoiceRoomCmd.MUTE_MIC -> {
                // 禁麦授权开关
                if (cmd.ms != null) {
                    // The toast needs ms equal to 21 and the target being the current user.
                    if (cmd.ms == RoomMic.MIC_FORCE_MUTE && cmd.tpid == VoiceBuddyFactory.buddy.currentUserId()) {
                        showToast("您已被禁麦")
                    }
                    // ms is checked non-null above, which is what lets applyCmdMicState assert it.
                    updateMicInRoom(cmd.midx) { applyCmdMicState(cmd, it) }
                    syncAudioWithMic()
                }
            }
            VoiceRoomCmd.UN_MUE_MIC -> {
                // The old state is read before updateMicInRoom runs, so the toast fires only when
                // the seat was at state 21 before this command.
                if (cmd.ms != null && cmd.tpid == VoiceBuddyFactory.buddy.currentUserId()) {
                    val mic = currentRoom?.micList?.firstOrNull { it.micIndex == cmd.midx }
                    if (mic != null && mic.micState == RoomMic.MIC_FORCE_MUTE) {
                        showToast("禁麦解除，您可以发言了")
                    }
                }
                updateMicInRoom(cmd.midx, ::applyMicMuted)
                syncAudioWithMic()
            }
        }
    }

    override fun onReceiveNormalMsg(message: MgImMessage?) {
    }

    // 解析自定义消息的 data 字段，解析失败时返回 null
    private inline fun <reified T> getData(cmd: VoiceRoomCmd): T? {
        // Converts the data field by its type: a String is parsed directly, a JSONArray goes
        // through jsonArrayToString, and anything else is re-serialized with Gson before parsing.
        // The reified T is what lets TypeToken capture the target type.
        val data = cmd.data ?: return null
        return try {
            if (data is String) {
                val sType = object : TypeToken<T>() {}.type
                Gson().fromJson<T>(data, sType)
            } else {
                val json = if (data is JSONArray) {
                    data.jsonArrayToString()
                } else {
                    Gson().toJson(data)
                }
                val sType = object : TypeToken<T>() {}.type
                Gson().fromJson<T>(json, sType)
            }
        } catch (e: Exception) {
            // Any conversion error becomes null, so callers only need a null check.
            null
        }
    }

    /**
     * Applies transform to the seat whose micIndex equals midx in a copy of the running room and
     * stores the copy in the floating view's tag. Nothing happens when the window is hidden, there
     * is no room or mic list, or no seat matches, including a null midx when no seat has a null
     * index.
     */
    private fun updateMicInRoom(midx: Int?, transform: (RoomMic) -> RoomMic) {
        if (appControl?.isShow() == true) {
            currentRoom?.let { room ->
                val updatedList = room.micList?.toMutableList()
                if (updatedList != null) {
                    val index = updatedList.indexOfFirst { it.micIndex == midx }
                    if (index > -1) {
                        updatedList[index] = transform(updatedList[index])
                        // Only the tag gets the new room; the value currentRoom reads is not
                        // written here.
                        val updatedRoom = room.copy(micList = updatedList)
                        appControl?.view?.setTag(R.id.voice_float_msg_cache, updatedRoom)
                    }
                }
            }
        }
    }

    /**
     * When the owner mic has a state, marks the user as on mic and enables local audio, ear-back
     * and sound card exactly when that state is 10 (the open seat). Otherwise marks off mic and enables all
     * three. Without a running room nothing changes.
     */
    fun syncAudioWithMic() {
        currentRoom?.let { room ->
            val micState = room.ownerMic?.micState
            if (micState != null) {
                val isLocalMuted = micState != RoomMic.MIC_OPEN
                AgoraRtcEngineController.setOnMic(true)
                AgoraRtcEngineController.earBackManager?.enableEarBack(!isLocalMuted)
                AgoraRtcEngineController.soundCardManager?.enableSoundCard(!isLocalMuted)
                AgoraRtcEngineController.enableLocalAudio(!isLocalMuted)
            } else {
                AgoraRtcEngineController.setOnMic(false)
                AgoraRtcEngineController.earBackManager?.enableEarBack(true)
                AgoraRtcEngineController.soundCardManager?.enableSoundCard(true)
                AgoraRtcEngineController.enableLocalAudio(true)
            }
        }
    }

    private fun applyCmdMicState(cmd: VoiceRoomCmd, mic: RoomMic): RoomMic {
        // Only called from the branch that has already checked ms is non-null.
        return mic.copy(micState = cmd.ms!!)
    }

    private fun applyMicMuted(mic: RoomMic): RoomMic {
        return mic.copy(micState = RoomMic.MIC_OPEN)
    }

    private fun applyMicRemoved(mic: RoomMic): RoomMic {
        // Clears the first three string fields and sets fixed states, keeping only the fifth and
        // sixth components of the original seat.
        return mic.copy("", "", "", 10, mic.component5(), mic.component6(), 20, 10)
    }
}
