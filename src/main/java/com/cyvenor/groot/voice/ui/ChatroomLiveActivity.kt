/*
 * Runs one live voice party room. The launching intent supplies the room id and a refresh flag;
 * setupObserver uses them to create, refresh or fetch the room, then follows view-model LiveData
 * through joining the IM room and the Agora channel, and calls exitRoom on any failure. Incoming
 * IM commands reach roomImMsgReceiveListener, which switches on the op code and turns each one
 * into updateRoomInfo or updateRoomMic calls. The resulting partyRoomMerged state feeds the
 * message list and RoomObservableViewDelegate. That delegate is lateinit and assigned in initView,
 * so every path that touches it, onBackPressed and onDestroy included, needs initView to have run
 * first.
 */
package com.cyvenor.groot.voice.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.drake.brv.BindingAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.base.hideLoadingDialog
import com.cyvenor.groot.arch.base.SingleSourceLiveData
import com.cyvenor.groot.arch.base.dpToPx
import com.cyvenor.groot.arch.base.fromJson
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.base.toast
import com.cyvenor.groot.arch.database.Emoji
import com.cyvenor.groot.arch.mediator.Mediator
import com.cyvenor.groot.arch.throttleClick
import com.cyvenor.groot.arch.updateMarginTop
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.arch.util.toJsonString
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.IGrootBaseMediatorService
import com.cyvenor.groot.base.SendSource
import com.cyvenor.groot.base.bean.GiftInfo
import com.cyvenor.groot.base.giftplayer.FullGiftPlayer
import com.cyvenor.groot.base.pers.DefaultPermissionSupport
import com.cyvenor.groot.base.pers.PermissionRequestCallback
import com.cyvenor.groot.base.pers.PermissionTipModel
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.GameBean
import com.cyvenor.groot.voice.bean.VoiceRoomDataReportType
import com.cyvenor.groot.voice.bean.pai.Background
import com.cyvenor.groot.voice.bean.pai.BgSongInfo
import com.cyvenor.groot.voice.bean.pai.GameInfo
import com.cyvenor.groot.voice.bean.pai.GiftNotification
import com.cyvenor.groot.voice.bean.pai.GiftReport
import com.cyvenor.groot.voice.bean.pai.MicReport
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomBoard
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.bean.pai.SimpleNotification
import com.cyvenor.groot.voice.bean.pai.SystemNotification
import com.cyvenor.groot.voice.databinding.VoiceLiveRoomActivityLayoutBinding
import com.cyvenor.groot.voice.ext.screenHeight
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import com.cyvenor.groot.voice.global.VoiceRoomFloatWindowManager
import com.cyvenor.groot.voice.imkit.manager.MicModeChanged
import com.cyvenor.groot.voice.imkit.manager.OnCustomMsgReceiveListener
import com.cyvenor.groot.voice.imkit.manager.RoomAdminUpdate
import com.cyvenor.groot.voice.imkit.manager.RoomAlarmMsg
import com.cyvenor.groot.voice.imkit.manager.RoomBackgroundUpdate
import com.cyvenor.groot.voice.imkit.manager.RoomGameChanged
import com.cyvenor.groot.voice.imkit.manager.RoomModeUpdate
import com.cyvenor.groot.voice.imkit.manager.RoomNameUpdate
import com.cyvenor.groot.voice.imkit.manager.SimpleRankTop
import com.cyvenor.groot.voice.imkit.manager.RoomRankTopUpdate
import com.cyvenor.groot.voice.imkit.manager.RoomRefuseMic
import com.cyvenor.groot.voice.imkit.manager.VoiceRoomCmd
import com.cyvenor.groot.voice.net.IParserSource
import com.cyvenor.groot.voice.net.OnResourceParseCallback
import com.cyvenor.groot.voice.rtckit.AgoraBGMStateListener
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController
import com.cyvenor.groot.voice.ui.dialog.CommonAlertDialog
import com.cyvenor.groot.voice.ui.dialog.DefaultDoorPlate
import com.cyvenor.groot.voice.ui.dialog.MoreGameCloseListener
import com.cyvenor.groot.voice.ui.dialog.RoomModel
import com.cyvenor.groot.voice.ui.dialog.RoomBGMSettingSheetDialog
import com.cyvenor.groot.voice.ui.dialog.VoiceAuthor
import com.cyvenor.groot.voice.ui.dialog.VoiceMoreGameDialog
import com.cyvenor.groot.voice.ui.dialog.VoiceRoomSettingDialog
import com.cyvenor.groot.voice.ui.view.OnItemClickListener
import com.cyvenor.groot.voice.ui.view.gift.GiftPropBottomDialog
import com.cyvenor.groot.voice.ui.view.gift.SimpleUser
import com.cyvenor.groot.voice.ui.view.primary.MenuItemClickListener
import com.cyvenor.groot.voice.ui.view.top.OnLiveTopClickListener
import com.cyvenor.groot.voice.utils.CustomMsgHelper
import com.cyvenor.groot.voice.utils.TrackEventHelper
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import com.cyvenor.im.sdk.base.bean.MGIMImage
import com.cyvenor.im.sdk.base.bean.MGIMLoginStep
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.utils.ToastUtils
import com.cyvenor.im.sdk.interfaces.MgImLoginStepListener
import com.cyvenor.im.sdk.manager.MgImSdk
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicReference

/**
 * Hilt entry-point activity. It also serves as the IParserSource that parseResource callbacks run
 * against, and as the Agora BGM state listener, which it registers only after the channel join
 * succeeds.
 */
@AndroidEntryPoint
class ChatroomLiveActivity : Hilt_ChatroomLiveActivity<VoiceLiveRoomActivityLayoutBinding>(),IParserSource,
    AgoraBGMStateListener
{

    //房间所有观察View的展示操作都在此代理，把操作集中管理一起
    internal lateinit var roomObservableDelegate: RoomObservableViewDelegate

    // Holds all room state. Changes go through updateRoomInfo or updateRoomMic so that the
    // partyRoomMerged observer redraws the list and the delegate.
    internal val viewModel:VoiceRoomLivingViewModel by viewModels()

    // Op 1013 posts Unit here after leaving IM and the channel. Its observer then shows the
    // non-cancelable dialog, and exitRoom runs only when that dialog is confirmed.
    private val pendingUpdate = SingleSourceLiveData<Unit>()
    
    // Adds the keep-screen-on flag to the window before inflating, so the screen stays awake for
    // as long as this window is shown.
    override fun inflateBinding(inflater: LayoutInflater): VoiceLiveRoomActivityLayoutBinding {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        return VoiceLiveRoomActivityLayoutBinding.inflate(inflater)
    }

    // One permission helper, reused by every requestRecordPermission call.
    private val defaultPermissionSupport = DefaultPermissionSupport()

    // Created on first use. Both gift playback (op 1016) and entry effects (showVeAndVfx) go
    // through this single player.
    internal val giftPlayer by lazy {
        FullGiftPlayer(this)
    }

    // Read only once, from the intent that created the activity. When the extra is missing it is
    // empty, and setupObserver then creates a new room instead of fetching one.
    private val roomIdLazy by lazy { intent.getStringExtra("key_voice_room_id") ?: "" }

    internal val roomId get() = roomIdLazy
    internal val roomType get() = viewModel.partyRoomMerged.value?.roomMode

    fun hideLoading() = hideLoadingDialog()

    private val rtcRoomIdLazy by lazy { intent.getStringExtra("key_voice_rtc_room_id") ?: "" }

    // Defaults to false when absent. It chooses refreshRoomInfo over getRoomInfo in setupObserver.
    private val refreshRoomLazy by lazy { intent.getBooleanExtra("key_refresh_room", false) }

    //首次拿到房间信息时把消息列表滚动到最新一条
    private val sendingPending = AtomicReference(true)

    // From API 28 the layout may extend into display-cutout short edges. After that,
    // toggleFloatWindow(true) is called, but only when the float window manager reports it is
    // showing.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cutout mode field exists only from API 28, hence the guard. The attributes are
        // written back to the window because editing the copy alone has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }

        VoiceRoomFloatWindowManager.run {
            if (isShowing()) {
                toggleFloatWindow(true)
            }
        }
    }

    // super is deliberately not called, so back never finishes the activity directly. If the room
    // was not entered and joined, it exits. If it was joined, it either shows the suspend dialog
    // or suspends straight away, depending on a stored preference.
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (!viewModel.isEnteredAndJoined) {
            roomObservableDelegate.exitRoom()
        } else {
            // The preference defaults to true when it is missing or not a Boolean, so the first
            // back press after joining always shows the dialog.
            val customPageSubView: Boolean =
                SPUtil.get(BaseApp.getContext(), "sp_show_pending_dialog", true) as? Boolean
                    ?: true


            if (customPageSubView) {
                // Only the confirm button is given an action here, and that action suspends the
                // room.
                CommonAlertDialog.show(this) {
                    setTitleText("\u6302\u8d77\u6d3e\u5bf9")
                    setContentText("\u53ef\u8fb9\u6536\u542c\u623f\u95f4\u5185\u5bb9\uff0c\u8fb9\u4f53\u9a8c\u5e73\u53f0\u5176\u4ed6\u73a9\u6cd5")
                    setCancelText("\u518d\u73a9\u4e00\u4f1a")
                    setConfirmText("\u6302\u8d77\u6d3e\u5bf9")
                    setCheckBoxText("\u9009\u62e9\u540e\u4e0d\u518d\u63d0\u793a\uff0c\u8fb9\u754c\u6ed1\u52a8\u5c06\u76f4\u63a5\u6302\u8d77\u623f\u95f4")
                    setOnConfirmClick {
                        roomObservableDelegate.suspendRoom()
                    }
                    // The stored value is the inverse of the checkbox, so checking it turns the
                    // dialog off and suspends directly from then on. Exceptions from SPUtil are
                    // swallowed so the dialog keeps working.
                    setOnCheckedChange { _, isChecked ->
                        //勾选后不再弹出挂起提示
                        try {
                            SPUtil.put(BaseApp.getContext(), "sp_show_pending_dialog", !isChecked)
                        } catch (e: Exception) {
                        }
                    }
                }
            } else {
                roomObservableDelegate.suspendRoom()
            }
        }
    }

    // Releases the delegate and detaches the BGM listener before super.onDestroy. bgmManager may
    // be null, hence the safe call.
    override fun onDestroy() {
        roomObservableDelegate.release()
        AgoraRtcEngineController.bgmManager?.removeStateListener(this)
        super.onDestroy()
    }

    // The room extras are lazies already read from the first intent, so reusing this instance
    // would keep the old room. Instead it leaves and finishes this room, then starts a fresh
    // activity with the new intent.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        exitRoom()
        startActivity(intent)
    }

    // Paired with the add in onResume, so login-step callbacks only arrive while the activity is
    // resumed.
    override fun onPause() {
        super.onPause()
        MgImSdk.getInstance().removeMgImLoginStepListener();
    }

    // After resume, an already entered and joined room reconnects to Agora if the connection
    // dropped. The listener repeats that check whenever IM reports the sync-OK login step, which
    // covers IM reconnecting later.
    override fun onResume() {
        super.onResume()
        viewModel.resume()
        if (viewModel.isEnteredAndJoined) {
            viewModel.joinAgoraIfNotConnected()
        }
        MgImSdk.getInstance().addMgImLoginStepListener(object : MgImLoginStepListener {
            override fun onLogin(mgimLoginStep: MGIMLoginStep) {
                Log.e("ChatroomLive", "mgimLoginStep:" + mgimLoginStep.detail)
                if (mgimLoginStep == MGIMLoginStep.MGIMLoginStepSyncOK && viewModel.isEnteredAndJoined) {
                    viewModel.joinAgoraIfNotConnected()
                }
            }

            override fun logout() {
            }

            override fun onAutoLoginFailed(mgImError: MgImError) {
            }
        });
    }

    // Builds the delegate first, because the listeners set here and all the observers use it. It
    // then starts the initial view-model loads and wires up the top bar, announcement, mic grid,
    // bottom menu and window insets.
    @SuppressLint("ClickableViewAccessibility")
    override fun initView(savedInstanceState: Bundle?) {
        roomObservableDelegate =
            RoomObservableViewDelegate(this,viewModel, binding.announcementView, binding.cTopView,
                binding.rvChatroom2dMicLayout, binding.gameContainer,binding.chatBottom)

        viewModel.init()
        viewModel.loadFirstRechargeBanner()
        viewModel.loadBannerList()

        binding.run {

            chatBottom.translateView = clMain
            chatBottom.spaceView = space

            // Online and rank clicks open the same user-list dialog with different argument
            // values. Settings open only for the owner.
            cTopView.setOnLiveTopClickListener(object :OnLiveTopClickListener{
                override fun onOnlineUserClick(view: View) {
                   roomObservableDelegate.showUserListDialog(2)
                }

                override fun onSettingClick(view: View) {
                    //房间设置
                    if (viewModel.isOwner){
                        VoiceRoomSettingDialog.show(this@ChatroomLiveActivity)
                    }
                }

                override fun onCloseClick(view: View) {
                    roomObservableDelegate.exitRoom()
                }

                override fun onFollowClick(view: View) {
                    viewModel.followRoom()
                }

                override fun onNoticeClick(view: View) {
                    roomObservableDelegate.showNoticeDialog()
                }

                override fun onShareClick(view: View) {
                    roomObservableDelegate.showShareDialog()
                }

                // The flag is inverted: showing the game view hides the mic layout, and leaving it
                // shows the mic layout again.
                override fun onSwitchViewClick(view: View, isGameView: Boolean) {
                    viewModel.updateShowMicLayout(!isGameView)
                }

                override fun onRankClick(view: View) {
                    roomObservableDelegate.showUserListDialog(3)
                }

                override fun onMoreClick(view: View) {
                    roomObservableDelegate.showMoreDialog()
                }

                override fun onBgmClick(view: View) {
                    RoomBGMSettingSheetDialog.show(this@ChatroomLiveActivity)
                }
            })

            // The button is disabled before startParty so repeated taps cannot start twice.
            // Observers turn it back on when creation fails, when the room-info request errors, or
            // when a join state becomes null or false.
            announcementView.setStartPartyListener {
                //开启派对
                setStartPartyRoomEnable(false)
                viewModel.startParty()
            }
            // Passes the seat model together with its item view, so the delegate can anchor
            // whatever it shows to that seat.
            rvChatroom2dMicLayout.onItemClickListener(object :OnItemClickListener<RoomMic>{
                override fun onItemClick(holder: BindingAdapter.BindingViewHolder) {
                    val data = holder.getModel<RoomMic>()
                    roomObservableDelegate.onMicItemClick(data,holder.itemView)
                }
            })


            chatBottom.setMenuItemOnClickListener(object : MenuItemClickListener {

                override fun onChatExtendMenuItemClick(itemId: Int, menuItem: View?) {
                    // Handled before the when and then returns. It opens the same settings dialog
                    // as the top bar, but without the owner check.
                    if (itemId == R.id.voice_extend_item_eq) {
                        //均衡器
                        VoiceRoomSettingDialog.show(this@ChatroomLiveActivity)
                        return
                    }

                    when (itemId) {
                        R.id.voice_extend_item_game -> {
                            // The game dialog's callback hides the mic layout so the game area
                            // takes over, and hands the picked game (or the end/close) to it.
                            VoiceMoreGameDialog.show(this@ChatroomLiveActivity, object : MoreGameCloseListener {
                                override fun onGameClosed(game: GameBean) {
                                    viewModel.updateShowMicLayout(false)
                                    binding.gameContainer.changeGame(game)
                                }

                                override fun onEndGameStateChanged(isEndGame: Boolean) = binding.gameContainer.existOrCloseGame(isEndGame)
                            })
                        }
                        R.id.voice_extend_item_mic -> {
                            //打开麦克风
                            roomObservableDelegate.onMicClick()
                        }
                        R.id.voice_extend_item_hand_up -> {
                            roomObservableDelegate.onHandUpClick()
                        }
                        // The report is always sent. The leave happens only when room info and its
                        // ownerMic are both non-null.
                        R.id.voice_extend_item_mic_off -> {
                            TrackEventHelper.reportMic(
                                MicReport(
                                    `$element_id` = "click",
                                    `$event_name` = VoiceRoomDataReportType.off_mic.type,
                                    room_id = viewModel.currentRoomId,
                                    up_uid = VoiceBuddyFactory.getBuddy().uid,
                                    live_id = viewModel.rtcRoomId,
                                    guildId = viewModel.partyRoomMerged.value?.guildId,
                                )
                            )
                            //关闭麦克风
                            viewModel.partyRoomMerged.value?.ownerMic?.let{
                                viewModel.closeMic(it)
                            }
                        }
                        // The gift dialog targets the room owner and is skipped when there is no
                        // room info. The report is sent either way, using the room id from the
                        // intent.
                        R.id.voice_extend_item_gift -> {
                            //礼物
                            viewModel.partyRoomMerged.value?.let{
                                GiftPropBottomDialog.show(this@ChatroomLiveActivity,
                                    SimpleUser(it.ownerId,it.ownerAvatar),
                                    SendSource.PARTY_SOURCE.sourceType,
                                )
                            }
                            TrackEventHelper.reportGift(GiftReport(
                                room_id = roomIdLazy
                            ))
                        }
                        else -> {
                        }
                    }
                }

                // Null or empty input is ignored. Content is sent as a type-1 message with no
                // image to the merged room's imRoomId, and the list scrolls to the newest item
                // when the send callback fires.
                override  fun onSendMessage(content: String?) {
                    //发送聊天消息
                    if (content.isNullOrEmpty()) return
                    val message = MgImMessage.createNormalMessage(content, 1, null);
                    CustomMsgHelper.sendMessage(viewModel.partyRoomMerged.value?.imRoomId, message){
                        binding.root.post {
                            binding.messageView.refreshSelectLast(true)
                            binding.gameContainer.sendCurrentTextMessage(content)
                            binding.chatBottom.chat_input.clearInput()
                        }
                    }

                }

                // Sends a fixed 110x110 image with empty text as a type-2 message. The JSON
                // extension carries the emoji fields that onReceiveEmojiMsg parses back into an
                // Emoji to show on the sender's seat.
                override  fun onSendEmoji(item: Emoji) {
                    //发送表情消息
                    val image = MGIMImage()

                    val size = MGIMImage.Size()
                    size.width =110
                    size.height = 110

                    image.size = size
                    image.url = item.emojiUrl
                    val message = MgImMessage.createNormalMessage("", 2, image);
                    val jsonExt = JSONObject()
                    jsonExt.put("emojiCode",item.emojiCode)
                    jsonExt.put("emojiUrl",item.emojiUrl)
                    jsonExt.put("emojiName",item.emojiName)
                    jsonExt.put("packCode",item.packCode)
                    message.extension = jsonExt.toString()
                    CustomMsgHelper.sendMessage(viewModel.partyRoomMerged.value?.imRoomId, message){
                        binding.root.post { binding.messageView.refreshSelectLast(true) }
                    }
                }
            })

            // The bottom and game containers get padding equal to the bottom system bar, and the
            // top bar is pushed down by the top inset. The insets are returned unconsumed, so
            // child views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                floatContainer.setPaddingRelative(0, 0, 0, systemBars.bottom)
                gameContainer.setPaddingRelative(0, 0, 0, systemBars.bottom)
                cTopView.updateMarginTop(systemBars.top)
                insets
            }
        }
    }

    // Starts the initial room request and registers every observer.
    override fun afterCreate() {
        setupObserver()
    }

    // Registered in the imRoomIdLive observer after the IM room is joined. roomUpdateLive also
    // calls it directly with built 1018 and 1020 commands, so local setting changes take the same
    // path as remote ones. Unknown op codes are ignored.
    private val roomImMsgReceiveListener = object : OnCustomMsgReceiveListener {
        override fun onReceiveSystemMsg(message: VoiceRoomCmd) {
            when(message.ope){
                // Hands the command's isid to the delegate's invite handling.
                VoiceRoomCmd.INVITE_MIC_OPE -> {
                    roomObservableDelegate.onInviteMic(message.isid)
                }
                // Ops 1002 and 1003 set the seat's micSlotState to 20 and 10. Op 1004 refuses to
                // seat anyone while the state is 20, and op 1005 puts it back to 10.
                VoiceRoomCmd.LOCK_MIC_OPE -> {
                    viewModel.updateRoomMic(message.midx) {
                        copy(micSlotState = RoomMic.SLOT_LOCK)
                    }
                }
                VoiceRoomCmd.UNLOCK_MIC_OPE -> {
                    viewModel.updateRoomMic(message.midx) {
                        copy(micSlotState = RoomMic.SLOT_UNLOCK)
                    }
                }
                VoiceRoomCmd.UP_MIC_OPE -> {
                    //上麦
                    viewModel.partyRoomMerged.value?.let { roomInfo ->
                        val index = roomInfo.micList?.indexOfFirst { it.micIndex == message.midx }
                        // index is null when micList is null and -1 when no seat has that
                        // micIndex. In both cases the command is dropped without a toast.
                        if (index != null && index > -1) {
                            val mic = roomInfo.micList!![index]
                            // A seat is filled only when it has no member and its slot state is
                            // not 20. Missing fields fall back to micState 10, role 10 and shine
                            // 0. The command is then forwarded through notifyRoomCmd.
                            if (!mic.haveMember()) {
                                if (mic.micSlotState == RoomMic.SLOT_LOCK) {
                                    showToast("\u9ea6\u4f4d\u5df2\u88ab\u9501")
                                } else {
                                    val micState = message.ms ?: 10
                                    viewModel.updateRoomMic(mic.micIndex) {
                                        copy(
                                            playerId = message.uid,
                                            nickName = message.nn,
                                            avatar = message.ava,
                                            role = message.rl ?: 10,
                                            afm = message.afm,
                                            micState = micState,
                                            shine = message.sh ?: 0L
                                        )
                                    }
                                    viewModel.notifyRoomCmd(message)
                                    if (viewModel.isOwner) {
                                        val nickName = message.nn ?: ""
                                        CustomMsgHelper.addNotification(
                                            SystemNotification(nickName, message.uid ?: "", message.pe ?: 0,
                                                nickName + "\u4e0a\u9ea6\u4e86")
                                        )
                                        binding.messageView.refreshSelectLast()
                                    }
                                    // The on-mic report is sent only when the seated user is the
                                    // local buddy.
                                    if (message.uid == VoiceBuddyFactory.getBuddy().uid) {
                                        TrackEventHelper.reportOnMic(viewModel.partyRoomMerged.value)
                                    }
                                }
                            } else {
                                showToast("\u9ea6\u4f4d\u5df2\u6709\u7528\u6237")
                            }
                        }
                    }
                }
                VoiceRoomCmd.DOWN_MIC_OPE -> {
                    //下麦
                    if (message.lr == RoomMic.LEAVE_KICK && message.tpid == VoiceBuddyFactory.getBuddy().uid) {
                        showToast("\u60a8\u5df2\u88ab\u8e22\u4e0b\u9ea6")
                    }
                    // Clearing writes empty strings, role 10, micState 20 and micSlotState 10, so
                    // a seat left by anyone is also reset to slot state 10.
                    viewModel.updateRoomMic(message.midx) {
                        copy(playerId = "", nickName = "", avatar = "", role = RoomMic.ROLE_USER, micState = RoomMic.MIC_MUTE, micSlotState = RoomMic.SLOT_UNLOCK)
                    }
                    if (viewModel.isOwner) {
                        val nickName = message.nn ?: ""
                        CustomMsgHelper.addNotification(
                            SystemNotification(nickName, message.tpid ?: "", message.pe ?: 0,
                                nickName + "\u4e0b\u9ea6\u4e86")
                        )
                        binding.messageView.refreshSelectLast()
                    }
                    // Only the local user's own leave produces an off-mic report.
                    if (message.tpid == VoiceBuddyFactory.getBuddy().uid) {
                        TrackEventHelper.reportOffMic()
                    }
                }
                VoiceRoomCmd.CHANGE_MIC_OPE -> {
                    //交换两个麦位上的用户
                    viewModel.updateRoomInfo {
                        val list = micList?.toMutableList()
                        val oldMicIndex = message.omic
                        val newMicIndex = message.nmic
                        val oldPos = list?.indexOfFirst { oldMicIndex != null && it.micIndex == oldMicIndex.midx } ?: -1
                        val newPos = list?.indexOfFirst { newMicIndex != null && it.micIndex == newMicIndex.midx } ?: -1
                        if (oldPos >= 0 && newPos >= 0 && list != null) {
                            val from = list[oldPos]
                            val to = list[newPos]
                            val fromMic = from.copy(
                                playerId = oldMicIndex?.pid ?: to.playerId,
                                nickName = to.nickName,
                                avatar = to.avatar,
                                role = to.role,
                                afm = to.afm,
                                micState = if (!oldMicIndex?.pid.isNullOrEmpty()) {
                                    oldMicIndex?.ms ?: to.micState
                                } else {
                                    to.micState
                                },
                                micSlotState = if (!oldMicIndex?.pid.isNullOrEmpty()) {
                                    from.micSlotState
                                } else {
                                    oldMicIndex?.ms ?: to.micSlotState
                                },
                                audioVolumeType = to.audioVolumeType,
                                shine = to.shine
                            )
                            val toMic = to.copy(
                                playerId = newMicIndex?.pid ?: from.playerId,
                                nickName = from.nickName,
                                avatar = from.avatar,
                                role = from.role,
                                afm = from.afm,
                                micState = if (!newMicIndex?.pid.isNullOrEmpty()) {
                                    newMicIndex?.ms ?: from.micState
                                } else {
                                    from.micState
                                },
                                micSlotState = if (!newMicIndex?.pid.isNullOrEmpty()) {
                                    to.micSlotState
                                } else {
                                    newMicIndex?.ms ?: from.micSlotState
                                },
                                audioVolumeType = from.audioVolumeType,
                                shine = from.shine
                            )
                            // Both seats are written into the mutable copy before copy(micList)
                            // returns a new room object, so observers see one change rather than
                            // two.
                            list[oldPos] = fromMic
                            list[newPos] = toMic
                            copy(micList = list)
                        } else {
                            this
                        }
                    }
                }
                VoiceRoomCmd.ROOM_OVER -> {
                    //房间关闭
                    val tips = message.tips
                    if (!tips.isNullOrEmpty()) {
                        showToast(tips)
                    }
                    // The owner keeps the activity: uninstallRoom leaves IM and the channel, then
                    // the room is fetched again, and roomInfoLive decides whether to rejoin or
                    // exit. Everyone else leaves and finishes.
                    if (viewModel.isOwner){
                        uninstallRoom()
                        viewModel.getRoomInfo(viewModel.currentRoomId)
                    }else{
                        exitRoom()
                    }
                }
                VoiceRoomCmd.UPDATE_ANNOUNCEMENT -> {
                    //房间公告审核结果
                    viewModel.loadAnnouncement(viewModel.currentRoomId)
                    binding.cTopView.updateRoomLiveTopView {
                        tvRoomNoticePointer.visibility = View.VISIBLE
                    }
                    if (viewModel.isOwner){
                        val tips = if (message.st == 2) {
                            "\u623f\u95f4\u516c\u544a\u5ba1\u6838\u901a\u8fc7\u4e86"
                        } else {
                            "\u623f\u95f4\u516c\u544a\u5ba1\u6838\u672a\u901a\u8fc7"
                        }
                        CustomMsgHelper.addNotification(SimpleNotification(tips))
                        binding.messageView.refreshSelectLast()
                    }
                }
                // The entry effect plays only for other users. The local user's own effect is
                // played by the roomEnteredState observer, which avoids playing it twice.
                VoiceRoomCmd.PLAYER_JON -> {
                    if (message.uid != VoiceBuddyFactory.getBuddy().uid) {
                        showVeAndVfx(message.nn, message.uid, message.pe, message.ve, message.vfx)
                    }
                }
                // Adds a system notification naming the user from nn and scrolls the list.
                VoiceRoomCmd.PALYER_FLOW -> {
                    CustomMsgHelper.addNotification(
                        SystemNotification(message.nn ?: "", message.uid ?: "", message.pe ?: 0,
                            "${message.nn}\u5173\u6ce8\u4e86\u623f\u95f4")
                    )
                    binding.messageView.refreshSelectLast()
                }
                VoiceRoomCmd.MUTE_MIC -> {
                    //麦位状态变更
                    if (message.ms != null) {
                        if (message.ms == RoomMic.MIC_FORCE_MUTE && message.tpid == VoiceBuddyFactory.getBuddy().uid) {
                            showToast("\u60a8\u5df2\u88ab\u7981\u9ea6")
                        }
                        viewModel.updateRoomMic(message.midx) {
                            copy(micState = message.ms!!)
                        }
                        viewModel.notifyRoomCmd(message)
                    }
                }
                VoiceRoomCmd.UN_MUE_MIC -> {
                    // This check reads the seat's micState before the update below sets it to 10,
                    // so the order matters: after the update the 21 test could never match. The
                    // seat is reset to 10 even when ms is null or the target is someone else.
                    if (message.ms != null && message.tpid == VoiceBuddyFactory.getBuddy().uid) {
                        viewModel.partyRoomMerged.value?.let { roomInfo ->
                            val mic = roomInfo.micList?.firstOrNull { it.micIndex == message.midx }
                            if (mic != null && mic.micState == RoomMic.MIC_FORCE_MUTE) {
                                showToast("\u7981\u9ea6\u89e3\u9664\uff0c\u60a8\u53ef\u4ee5\u53d1\u8a00\u4e86")
                            }
                        }
                        viewModel.notifyRoomCmd(message)
                    }
                    viewModel.updateRoomMic(message.midx) {
                        copy(micState = RoomMic.MIC_OPEN)
                    }
                }
                // Leaves IM with false and leaves the channel immediately, but finishing waits
                // until the kick dialog shown by the pendingUpdate observer is confirmed.
                VoiceRoomCmd.KICK_ROOM -> {
                    //被踢出房间
                    CustomMsgHelper.leaveRoom(false)
                    AgoraRtcEngineController.leaveChannel()
                    pendingUpdate.value = Unit
                }
                VoiceRoomCmd.PLAY_BMG -> {
                    // BgSongInfo is built positionally from scd, sne, sat and sst, in that order.
                    updateBgSong(BgSongInfo(message.scd, message.sne, message.sat, message.sst))
                }
                VoiceRoomCmd.APPLY_MIC -> {
                    val nickName = message.nn ?: ""
                    CustomMsgHelper.addNotification(
                        SystemNotification(nickName, message.uid ?: "", message.pe ?: 0,
                            nickName + "\u7533\u8bf7\u4e0a\u9ea6")
                    )
                    binding.messageView.refreshSelectLast()
                }
                VoiceRoomCmd.SEND_GIFT -> {
                    //赠送礼物通知
                    val pid = message.pid ?: ""
                    val ubpid = message.ubpid ?: ""
                    // Missing sender, receiver or prop fields default to empty strings or 0. The
                    // notification drives the list entry, the gift effects view and, below,
                    // full-screen playback.
                    val notification = GiftNotification(
                        message.suid ?: "",
                        message.snn ?: "",
                        message.sav ?: "",
                        message.ruid ?: "",
                        message.rnn ?: "",
                        pid,
                        message.sn ?: 0,
                        message.spe ?: 0,
                        ubpid
                    )
                    CustomMsgHelper.addNotification(notification)
                    binding.messageView.refreshSelectLast()
                    binding.chatroomGiftView.showGiftEffects(notification)
                    // When the pid's resource has subPropType 403, the resource for ubpid is
                    // played instead. propID is null when no resource is found, and that null goes
                    // to play.
                    lifecycleScope.launch {
                        var entity = getSyncGiftResourceByPid(pid)
                        if (entity != null && entity.subPropType == 403){
                            //盲盒礼物特殊处理
                            entity = getSyncGiftResourceByPid(ubpid)
                        }
                        giftPlayer.playGiftEffect(entity?.propID)
                    }
                }
                VoiceRoomCmd.PARTY_PEOPLE_NUM -> {
                    //在线人数，不小于0
                    val num = message.pnm ?: 0
                    // A missing pnm also becomes 0. For example, pnm -3 and pnm null both show 0
                    // online.
                    val onlineNum = if (num >= 0) num else 0
                    viewModel.updateRoomInfo {
                        copy(totalPlayerNum = onlineNum)
                    }
                }
                VoiceRoomCmd.ROOM_MODE_UPDATE -> {
                    //房间模式改变
                    val data = parseCmdData<RoomModeUpdate>(message.data)
                    val mode = viewModel.partyRoomMerged.value?.roomMode
                    if (data?.rm != mode) {
                        viewModel.updateRoomInfo {
                            copy(roomMode = data?.rm)
                        }
                        // Any mode change brings the mic layout back. Mode 2 also turns BGM off.
                        // Tips exist only for modes 1 and 2, so other modes change without a
                        // notification or toast.
                        viewModel.updateShowMicLayout(true)
                        viewModel.notifyRoomCmd(message)
                        if (data?.rm == 2) {
                            AgoraRtcEngineController.bgmManager?.enableBGM(false)
                        }
                        val tips = when (data?.rm) {
                            1 -> "\u623f\u95f4\u5df2\u5207\u6362\u4e3a \u8bed\u804a\u623f"
                            2 -> "\u623f\u95f4\u5df2\u5207\u6362\u4e3a \u6e38\u620f\u623f"
                            else -> ""
                        }
                        if (tips.isNotEmpty()){
                            CustomMsgHelper.addNotification(SimpleNotification(tips))
                            this@ChatroomLiveActivity.toast("\u5207\u6362\u6210\u529f")
                            binding.messageView.refreshSelectLast()
                        }
                    }
                }
                VoiceRoomCmd.ROOM_NAME_UPDATE -> {
                    //房间名称更新
                    val data = parseCmdData<RoomNameUpdate>(message.data)
                    if (data != null) {
                        viewModel.updateRoomInfo {
                            copy(roomName = data.rn)
                        }
                    }
                }
                VoiceRoomCmd.ROOM_BACKGROUND_UPDATE -> {
                    //房间背景更新
                    val data = parseCmdData<RoomBackgroundUpdate>(message.data)
                    if (data != null) {
                        viewModel.updateRoomInfo {
                            copy(background = data.bg)
                        }
                    }
                }
                VoiceRoomCmd.ROOM_GAME_CHANGED -> {
                    //游戏变更
                    val data = parseCmdData<RoomGameChanged>(message.data)
                    // The notification needs both gid and gn to be non-empty. gameInfo is always
                    // overwritten, though, so an unparsable payload replaces it with
                    // GameInfo(null, null, null).
                    if (data != null) {
                        if (!data.gid.isNullOrEmpty() && !data.gn.isNullOrEmpty()) {
                            CustomMsgHelper.addNotification(
                                SimpleNotification("\u623f\u95f4\u5df2\u5f00\u542f " + data.gn + " \u73a9\u6cd5")
                            )
                            binding.messageView.refreshSelectLast()
                        }
                    }
                    // The game area starts the game from the command before the room names it, so
                    // its room observer doesn't ask the server to create it once more.
                    viewModel.notifyRoomCmd(message)
                    viewModel.updateRoomInfo {
                        copy(gameInfo = GameInfo(data?.gid, data?.gn, data?.source))
                    }
                }
                VoiceRoomCmd.ROOM_MIC_MODE_CHANGED -> {
                    //麦克风模式变更
                    val data = parseCmdData<MicModeChanged>(message.data)
                    if (data != null) {
                        viewModel.updateRoomInfo {
                            copy(micMode = data.mm)
                        }
                    }
                }
                // Shows the payload's cnt as a toast. Nothing happens when the payload does not
                // parse.
                VoiceRoomCmd.ROOM_ALARM_MSG -> {
                    val data = parseCmdData<RoomAlarmMsg>(message.data)
                    if (data != null) {
                        showToast(data.cnt)
                    }
                }
                VoiceRoomCmd.ROOM_ADMIN_UPDATE -> {
                    //房间管理员变更
                    val data = parseCmdData<RoomAdminUpdate>(message.data)
                    if (data != null) {
                        viewModel.updateRoomInfo {
                            // An et of 0 maps the pid to 2, and any other et removes the pid. When
                            // managers is null the safe call keeps it null, so nothing is
                            // recorded.
                            val map = managers?.toMutableMap()?.apply {
                                if (data.et == 0) {
                                    put(data.pid, 2)
                                } else {
                                    remove(data.pid)
                                }
                            }
                            copy(managers = map)
                        }
                    }
                }
                VoiceRoomCmd.ROOM_REFUSE_MIC -> {
                    //房间拒绝上麦
                    val data = parseCmdData<RoomRefuseMic>(message.data)
                    if (data != null) {
                        CustomMsgHelper.addNotification(
                            SystemNotification(data.nn, data.pid, 0, data.nn + "\u62d2\u7edd\u4e86\u4e0a\u9ea6")
                        )
                        binding.messageView.refreshSelectLast()
                    }
                }
                VoiceRoomCmd.ROOM_RANK_TOP_UPDATE -> {
                    //房间榜单消息
                    val data = parseCmdData<List<SimpleRankTop>>(message.data)
                    if (data != null) {
                        viewModel.updateRankTop(data)
                    }
                }
                VoiceRoomCmd.ROOM_SHINE_VALUE_UPDATE -> {
                    //按用户更新麦位闪光值
                    val data = parseCmdData<Map<String, Long>>(message.data)
                    if (data != null) {
                        for (entry in data.entries) {
                            viewModel.updateRoomMicByPlayerId(entry.key) {
                                copy(shine = entry.value)
                            }
                        }
                    }
                }
                // Sets shine to 0 on every seat. A null micList stays null.
                VoiceRoomCmd.ROOM_RANK_VALUE_CLEAR -> {
                    viewModel.updateRoomInfo {
                        copy(micList = micList?.map { it.copy(shine = 0L) })
                    }
                }
                else -> {
                }
            }
        }

        // Parses the extension that onSendEmoji writes. When the extension is missing or does not
        // parse, nothing changes. Otherwise the emoji URL is shown on the sender's mic seat.
        override fun onReceiveEmojiMsg(message: MgImMessage) {
            message.extension?.let { ext ->
                val emoji = fromJson(ext, Emoji::class.java)
                emoji?.let {
                    binding.rvChatroom2dMicLayout.updateMicEmoji(message.senderUid,it.emojiUrl)
                }
            }
        }

        // Every normal chat message just scrolls the list to the newest entry.
        override fun onReceiveNormalMsg(message: MgImMessage?) {
            binding.messageView.refreshSelectLast()
        }

    }

   private fun setupObserver(){
        // The initial request depends on the intent. An empty room id calls createRoom(null,
        // null), a refresh flag calls refreshRoomInfo, and anything else calls getRoomInfo. The
        // observers registered below handle each result.
        if (roomIdLazy.isEmpty()){
            viewModel.createRoom(null, null)
        }else {
            if (refreshRoomLazy){
                viewModel.refreshRoomInfo(roomIdLazy)
            }else{
                viewModel.getRoomInfo(roomIdLazy)
            }
        }

        // Each new IM room id joins that room and then installs the command listener, so commands
        // are dispatched only after a join has been started.
        viewModel.imRoomIdLive.observe(this) {
            CustomMsgHelper.joinRoom(it)
            CustomMsgHelper.setOnCustomMsgReceiveListener(roomImMsgReceiveListener)
        }
        // Only a successful, non-null result triggers joinRoom with the room's IM id, RTC id and
        // owner flag.
        viewModel.roomEnterLive.observe(this) {
            parseResource(it, object : OnResourceParseCallback<PartyRoomMsg>() {
                override fun onSuccess(data: PartyRoomMsg?) {
                    data?.let { room ->
                        viewModel.joinRoom(room.imRoomId, room.rtcRoomId, room.isOwner())
                    }
                }
            })
        }
        // Starts from the current announcement, or a fixed default when there is no room info. A
        // successful, review-passed result that differs from it updates room info, adds a board
        // notification and becomes the shown text. Success without a passed review, and errors,
        // just show the current text.
        viewModel.announcementLive.observe(this) { resource ->
            var announcement = viewModel.partyRoomMerged.value?.announcementOrDefault
                ?: "\u6b22\u8fce\u6765\u5230\u6a59\u5b50\u6d3e\u5bf9\uff0c\u4e00\u8d77\u62e5\u62b1\u5f00\u5fc3\uff5e"
            if (resource.isSuccess()) {
                val data = resource.data
                if (data != null && data.isReviewSuccess) {
                    val newAnnouncement = resource.data.announcementOrDefault
                    if (newAnnouncement != announcement) {
                        viewModel.updateRoomInfo {
                            copy(announcement = newAnnouncement)
                        }
                        CustomMsgHelper.addNotification(RoomBoard("\u3010\u516c\u544a\u3011" + newAnnouncement))
                        binding.messageView.refreshSelectLast()
                    }
                    announcement = newAnnouncement
                }
                binding.announcementView.setAnnouncement(announcement)
            } else if (resource.isError()) {
                binding.announcementView.setAnnouncement(announcement)
            }
        }
        // On success the owner gets a start notification. A room that is playing is then joined,
        // and one that is not leads to a toast and an exit. On error the start button is
        // re-enabled, the message is shown and the activity exits.
        viewModel.roomInfoLive.observe(this) { resource ->
            if (resource.isSuccess()) {
                if (resource.data?.isOwner() == true) {
                    CustomMsgHelper.addNotification(SimpleNotification("\u6d3e\u5bf9\u5df2\u5f00\u542f"))
                    binding.messageView.refreshSelectLast()
                }
                val room = resource.data
                if (room.roomIsPlaying()) {
                    viewModel.joinRoom(room.imRoomId, room.rtcRoomId, room.isOwner())
                } else {
                    showToast("\u6d3e\u5bf9\u623f\u95f4\u4e0d\u5b58\u5728")
                    exitRoom()
                }
            } else if (resource.isError()) {
                setStartPartyRoomEnable(true)
                showToast(resource.message)
                exitRoom()
            }
        }
        // Same join-or-exit logic as roomInfoLive, without the owner notification.
        // getAndSet(false) makes the forced scroll to the newest message happen only on the first
        // successful refresh. Errors are not handled here.
        viewModel.roomRefreshLive.observe(this) { resource ->
            if (resource.isSuccess()) {
                val room = resource.data
                if (room.roomIsPlaying()) {
                    viewModel.joinRoom(room.imRoomId, room.rtcRoomId, room.isOwner())
                    if (sendingPending.getAndSet(false)) {
                        binding.messageView.refreshSelectLast(true)
                    }
                } else if (room.shouldCreateRoom()) {
                    ChatroomLiveActivityCreateOrJoinObserver(this).onSuccess(room)
                } else {
                    showToast("\u6d3e\u5bf9\u623f\u95f4\u4e0d\u5b58\u5728")
                    exitRoom()
                }
            }
        }
        viewModel.joinRoomLive.observe(this) { resource ->
            if (resource.isError()) {
                // Shows the server message, or a fixed fallback when it is null or empty, and then
                // exits.
                showToast(if (!resource.message.isNullOrEmpty()) resource.message else "\u52a0\u5165\u6d3e\u5bf9\u623f\u5931\u8d25")
                exitRoom()
            } else if (resource.isSuccess()) {
                val room = resource.data
                if (room.roomIsPlaying()) {
                    viewModel.joinRoom(room.imRoomId, room.rtcRoomId, room.isOwner())
                } else if (room.shouldCreateRoom()) {
                    ChatroomLiveActivityCreateOrJoinObserver(this).onSuccess(room)
                } else {
                    showToast("\u6d3e\u5bf9\u623f\u95f4\u4e0d\u5b58\u5728")
                    exitRoom()
                }
            }
        }
        // Every merged-room change is pushed to the message list and the delegate, and the list
        // scrolls to the newest entry.
        viewModel.partyRoomMerged.observe(this){
            binding.messageView.updateRoomInfo(it)
            binding.messageView.refreshSelectLast()
            roomObservableDelegate.onRoomInfoChanged(it)
        }
        // A newly created room is joined with no IM id and the returned data as the RTC id, as
        // owner. Microphone permission is requested right after. On failure the start button is
        // re-enabled.
        viewModel.createRoomLive.observe(this) { resource ->
            if (resource.isSuccess()) {
                viewModel.joinRoom(null, resource.data, true)
                requestRecordPermission()
            } else {
                ToastUtils.toast(this, "\u521b\u5efa\u6d3e\u5bf9\u623f\u5931\u8d25")
                setStartPartyRoomEnable(true)
            }
        }
        // Anything other than true re-enables the start button. null returns early because
        // uninstallRoom and exitRoom reset the state to null after a deliberate leave, and that
        // must not count as a failure.
        viewModel.agoraJoinedState.observe(this){ joined ->
            if (joined != true) {
                setStartPartyRoomEnable(true)
            }
            if (joined == null) return@observe
            if (joined) {
                val room = viewModel.roomEnterLive.value?.data
                // The room returned by the enter request decides the next step: shouldCreateRoom
                // leads to createPartyRoom, and otherwise the delegate is refreshed with the
                // current room.
                if (room != null && room.shouldCreateRoom()) {
                    viewModel.startParty()
                } else {
                    roomObservableDelegate.onRoomInfoChanged(viewModel.partyRoomMerged.value)
                }
                // The listener is removed before it is added, so joining several times never
                // registers it twice.
                AgoraRtcEngineController.bgmManager?.removeStateListener(this@ChatroomLiveActivity)
                AgoraRtcEngineController.bgmManager?.addStateListener(this@ChatroomLiveActivity)
            } else {
                showToast("\u52a0\u5165\u6d3e\u5bf9\u623f\u5931\u8d25")
                exitRoom()
            }
        }
        // Uses the same null rule as the Agora state. Only an explicit false counts as a failed IM
        // join and exits.
        viewModel.imJoinedState.observe(this){ joined ->
            if (joined != true) {
                setStartPartyRoomEnable(true)
            }
            if (joined == null) return@observe
            if (!joined) {
                showToast("\u52a0\u5165\u6d3e\u5bf9\u623f\u5931\u8d25")
                exitRoom()
            }
        }
        viewModel.roomEnteredState.observe(this){ entered ->
            val room = viewModel.partyRoomMerged.value
            // Once entered, with room info present, the local user's entry effect is played from
            // the room's ve. The list scrolls with the flags (true, false), and an on-mic report
            // is sent if ownerMic is set.
            if (room != null && entered) {
                val buddy = VoiceBuddyFactory.getBuddy()
                showVeAndVfx(buddy.nickName, buddy.uid, buddy.privilege, room.ve, room.vfx)
                binding.messageView.refreshSelectLast(true, false)
                if (room.ownerMic != null) {
                    TrackEventHelper.reportOnMic(room)
                }
            }
        }
        viewModel.roomCloseLive.observe(this) {
            // Splits owner and non-owner the same way op 1007 does, and the owner also gets an
            // end-of-party notification.
            if (viewModel.isOwner) {
                uninstallRoom()
                viewModel.getRoomInfo(viewModel.currentRoomId)
                CustomMsgHelper.addNotification(SimpleNotification("\u6d3e\u5bf9\u5df2\u7ed3\u675f"))
                binding.messageView.refreshSelectLast()
            } else {
                exitRoom()
            }
        }
        viewModel.quickTipsLive.observe(this) { resource ->
            if (resource.isSuccess()) {
                binding.chatBottom.setQuickTips(resource.data)
            }
        }
        //被踢出房间提示
        pendingUpdate.observe(this) {
            // The dialog cannot be cancelled, so confirming it, which calls exitRoom, is the only
            // way out.
            CommonAlertDialog.show(this) {
                setTitleText("\u8e22\u51fa\u623f\u95f4")
                setContentText("\u62b1\u6b49\u60a8\u5df2\u88ab\u8e22\u51fa\u623f\u95f4\n[ID:" + viewModel.currentRoomId + "]")
                setConfirmText("\u77e5\u9053\u4e86")
                setCanCancel(false)
                setOnConfirmClick {
                    exitRoom()
                }
            }
        }
        lifecycleScope.launchWhenCreated {
            // A follow or unfollow result carries the room's new follow state.
            viewModel.eventFlow.collect { res ->
                (res.data as? Boolean)?.let { followed -> viewModel.updateRoomInfo { copy(isFollow = if (followed) 1 else 0) } }
            }
        }
        viewModel.noticeLive.observe(this) {
            CustomMsgHelper.addNotification(it)
            binding.messageView.refreshSelectLast()
        }
        // pair.first selects the kind of setting that was saved, and pair.second carries its
        // value. Case 2 takes the prop id from either a GiftInfo or a DefaultDoorPlate. A null id
        // shows only the toast. Otherwise both the room info and the cached room settings are
        // updated.
        viewModel.roomUpdateLive.observe(this){ resource ->
            //语音房更新通知
            if (resource.isSuccess()) {
                val pair = resource.data
                when (pair.first) {
                    2 -> {
                        showToast("\u4fdd\u5b58\u6210\u529f")
                        val propId = when (val second = pair.second) {
                            is GiftInfo -> second.prop?.propID
                            is DefaultDoorPlate -> second.id
                            else -> null
                        }
                        if (propId != null) {
                            viewModel.updateRoomInfo {
                                copy(coverId = propId)
                            }
                            viewModel.updateSettingInfo {
                                copy(coverId = propId)
                            }
                        }
                    }
                    5 -> {
                        // A missing background becomes an empty URL. The setting name and id are
                        // saved, then the change is replayed as a built op-1020 command so the
                        // background updates through the normal command handler.
                        val background = pair.second as? Background
                        val update = RoomBackgroundUpdate(background?.url ?: "")
                        viewModel.updateSettingInfo {
                            copy(backgroundName = background?.name, backgroundId = background?.id)
                        }
                        roomImMsgReceiveListener.onReceiveSystemMsg(
                            VoiceRoomCmd(ope = VoiceRoomCmd.ROOM_BACKGROUND_UPDATE, rid = viewModel.currentRoomId, data = update)
                        )
                    }
                    6 -> {
                        // Replayed as op 1018, so a local mode change goes through the same
                        // compare, layout, BGM and notification logic as a remote one.
                        val model = pair.second as? RoomModel
                        val update = RoomModeUpdate(model?.model)
                        roomImMsgReceiveListener.onReceiveSystemMsg(
                            VoiceRoomCmd(ope = VoiceRoomCmd.ROOM_MODE_UPDATE, rid = viewModel.currentRoomId, data = update)
                        )
                    }
                    7 -> {
                        // Stores the author id. A value of any other type is ignored.
                        val voiceAuthor = pair.second as? VoiceAuthor
                        if (voiceAuthor != null) {
                            viewModel.updateRoomInfo {
                                copy(visibilityStatus = voiceAuthor.type)
                            }
                        }
                    }
                    else -> {}
                }
            } else if (resource.isError()) {
                showToast(resource.message)
            }
        }
        // A non-empty list shows the floating banner. An empty or null list is only logged.
        viewModel.bannerListLive.observe(this) { resource ->
            if (resource.isSuccess()) {
                val list = resource.data
                if (!list.isNullOrEmpty()) {
                    showPartyBanner(this, list)
                } else {
                    Log.d("ChatroomLive", "\u6ca1\u6709\u914d\u7f6ebanner")
                }
            }
        }
        // A successful, non-null banner shows the first-recharge icon and loads its image. A
        // throttled tap opens the web host joined to the banner URL with "#". Failure or a null
        // banner hides the icon.
        viewModel.bannerLive.observe(this) { result ->
            if (result.isSuccess) {
                val banner = result.getOrNull()
                if (banner != null) {
                    binding.chatBottom.showFirstRechargeIcon(true)
                    val view = binding.chatBottom.findViewById<ImageView>(R.id.voice_extend_first_recharge)
                    view.loadUrl(banner.bannerImg)
                    view.throttleClick {
                        Mediator.getService(IGrootBaseMediatorService::class.java)
                            ?.openH5OrScheme(this, GrootBaseModule.getWebHost() + "#" + banner.url, true)
                    }
                } else {
                    binding.chatBottom.showFirstRechargeIcon(false)
                }
            } else {
                binding.chatBottom.showFirstRechargeIcon(false)
            }
        }
    }

    // Only finishes the activity. Unlike exitRoom, it does not leave IM or the channel.
    fun finishRoom(){
        finish()
    }

    // Only a touch outside the edit text schedules showInput, 200 ms later. The coroutine belongs
    // to lifecycleScope, so it is cancelled if the activity is destroyed first.
    fun onTouchEditText(isTouchInEditText: Boolean) {
        if (!isTouchInEditText) {
            lifecycleScope.launchWhenCreated {
                delay(200)
                showInput()
            }
        }
    }

    // Replaces bgSongInfo wholesale. Op 1014 calls this with every field taken from the command.
    fun updateBgSong(bgSongInfo: BgSongInfo) {
        viewModel.updateRoomInfo {
            copy(bgSongInfo = bgSongInfo)
        }
    }

    // Returns the merged room only while it is entered and joined, and null otherwise.
    fun getPartyRoomMsg(): PartyRoomMsg? {
        if (viewModel.isEnteredAndJoined) {
            return viewModel.partyRoomMerged.value
        }
        return null
    }

    // A grant is only logged. When the user has blocked further prompts, a dialog offers to open
    // this app's details page in system settings. A plain rejection is only logged.
    fun requestRecordPermission() {
        defaultPermissionSupport.requestPermission(this, "android.permission.RECORD_AUDIO", object : PermissionRequestCallback {
            override fun onPermissionGranted(permission: String?, isNewlyGranted: Boolean) {
                Log.e("ChatroomLive", "\u5f55\u97f3\u6743\u9650\u88ab\u6388\u4e88")
            }

            override fun onPermissionRejected(permission: String?, isNeverAsk: Boolean, shouldShowTip: Boolean) {
                Log.e("ChatroomLive", "\u5f55\u97f3\u6743\u9650\u88ab\u62d2\u7edd\u4e14\u4e0d\u518d\u8be2\u95ee\uff1a$isNeverAsk")
                if (isNeverAsk) {
                    CommonAlertDialog.show(this@ChatroomLiveActivity) {
                        setTitleText("\u6ca1\u6709\u9ea6\u514b\u98ce\u6743\u9650")
                        setContentText("\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u9ea6\u514b\u98ce\u6743\u9650")
                        setCancelText("\u53d6\u6d88")
                        setConfirmText("\u8bbe\u7f6e")
                        setOnConfirmClick {
                            startActivity(
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", packageName, null))
                            )
                        }
                    }
                }
            }
        }, PermissionTipModel("\u9ea6\u514b\u98ce\u6743\u9650",
            "\u8be5\u6743\u9650\u7528\u4e8e\u5728\u6d3e\u5bf9\u623f\u4e2d\u4e0e\u5176\u4ed6\u7528\u6237\u7545\u804a"))
    }

    fun showInput() {
        binding.chatBottom.showInput()
    }

    // Re-enabled by the failure observers and disabled by the start-party tap.
    fun setStartPartyRoomEnable(enable: Boolean) {
        binding.announcementView.setStartPartyRoom(enable)
    }

    // Leaves IM with false and leaves the channel, but keeps the activity open. The callbacks
    // reset both join states to null, which the observers treat as "no result" rather than a
    // failure.
    fun uninstallRoom(){
        CustomMsgHelper.leaveRoom(false) {
            viewModel.imJoinedState.value = null
        }
        AgoraRtcEngineController.leaveChannel {
            viewModel.agoraJoinedState.value = null
        }
        TrackEventHelper.reportOffMic()
    }

    // Leaves IM with true, leaves the channel and dismisses the float window. finish() is called
    // straight away instead of waiting for the leave callbacks.
    // The room is gone on the server: leave it as on exit.
    fun clearRoom() = exitRoom()

    fun exitRoom(){
        CustomMsgHelper.leaveRoom(true) {
            viewModel.imJoinedState.value = null
        }
        AgoraRtcEngineController.leaveChannel {
            viewModel.agoraJoinedState.value = null
        }
        VoiceRoomFloatWindowManager.dismissFloatWindow()
        TrackEventHelper.reportOffMic()
        finish()
    }

    // In game mode the spacer height is the screen height minus the game container's tag, or 600
    // when the tag is absent or not an Int. For example, a 2400 px screen with no tag gives 1800.
    // Otherwise the spacer is 480 dp.
    fun switchLayout(isGameMode: Boolean, showMicLayout: Boolean) {
        val layoutParams = binding.space.layoutParams
        if (isGameMode) {
            //游戏区域高度，未设置时默认600
            val gameHeight = binding.gameContainer.getTag(R.id.choose_game_container) as? Int ?: 600
            layoutParams.height = screenHeight() - gameHeight
        } else {
            layoutParams.height = 480.dpToPx()
        }
        // INVISIBLE is used rather than GONE, so the background and mic grid keep their layout
        // space while hidden.
        binding.clMainBg.visibility = if (showMicLayout) View.VISIBLE else View.INVISIBLE
        binding.rvChatroom2dMicLayout.visibility = if (showMicLayout) View.VISIBLE else View.INVISIBLE
        binding.space.layoutParams = layoutParams
    }

    // Playback happens inside a lifecycle coroutine, and only when ve is non-empty.
    fun showVeAndVfx(nickName: String?, uid: String?, pe: Int?, ve: String?, vfx: String?){
        this.lifecycleScope.launchWhenCreated {
            //播放进场特效
            if (!ve.isNullOrEmpty()) {
                giftPlayer.playCosEffect(ve)
            }
        }
    }

    // The callback always runs first. Opening the mic also requests record permission afterwards.
    fun runWithProgress(isOpen: Boolean, callback: () -> Unit) {
        if (isOpen) {
            callback.invoke()
            requestRecordPermission()
            return
        }
        callback.invoke()
    }

    // Reports 10 while playing and 20 otherwise, and only when the current params carry a
    // non-empty musicId.
    override fun onBGMStateChanged() {
        val params = AgoraRtcEngineController.bgmManager?.params
        if (params != null && params.musicId.isNotEmpty()) {
            viewModel.reportBgmState(params.musicId, if (params.isPlaying()) 10 else 20)
        }
    }

    companion object{
        /**
         * Puts the extras that the activity's lazies read back. isRefresh chooses refreshRoomInfo
         * over getRoomInfo. rtcRoomId may be null, in which case the lazy falls back to an empty
         * string.
         */
        fun launch(activity: Activity,
                   roomId: String,
                   rtcRoomId: String?,
                   isRefresh:Boolean) {
            val intent = Intent(activity, ChatroomLiveActivity::class.java)
            intent.putExtra("key_voice_room_id", roomId)
            intent.putExtra("key_refresh_room", isRefresh)
            intent.putExtra("key_voice_rtc_room_id", rtcRoomId)
            activity.startActivity(intent)
        }
    }
}

//把指令中的 data 字段解析为指定类型，解析失败返回 null
private inline fun <reified T> parseCmdData(data: Any?): T? {
    // Returns null for null input. Strings are parsed directly. A JSONArray is converted with
    // toJsonString, and any other object, such as the payloads roomUpdateLive builds, is written
    // out with Gson and read back as T. Any exception yields null. For example, a RoomModeUpdate
    // goes to JSON and back to RoomModeUpdate.
    if (data == null) return null
    return try {
        if (data is String) {
            Gson().fromJson<T>(data, object : TypeToken<T>() {}.type)
        } else {
            val gson = Gson()
            val json = if (data is JSONArray) toJsonString(data) else gson.toJson(data)
            gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
        }
    } catch (e: Exception) {
        null
    }
}
