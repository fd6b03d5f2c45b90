/*
 * Binds the live voice-room screen to its view model. The constructor registers a mic-volume
 * listener with AgoraRtcEngineController and subscribes to many LiveData results, mostly turning
 * failures into toasts and reloading the apply-mic list after ban or take results. applyRoomInfo
 * pushes each room snapshot into the input menu, mic grid, top bar, background and RTC audio
 * state. Seat taps flow from onMicClick through showPopupWindow, which picks a popup, a manager
 * sheet or a gift dialog from the MicAction list, and then into performMicAction, which sends each
 * action type to a view-model call or a dialog. The only mutable state is the current popup, and
 * most handlers read partyRoomMerged and return early when it is null.
 */
package com.cyvenor.groot.voice.ui

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.SendSource
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.base.bean.VoiceRoomInvitation
import com.cyvenor.groot.base.ui.MultiShareActivity
import com.cyvenor.groot.base.utils.isError
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.annotation.CancelAdmin
import com.cyvenor.groot.voice.annotation.ForceMute
import com.cyvenor.groot.voice.annotation.ForceUnMute
import com.cyvenor.groot.voice.annotation.InviteMic
import com.cyvenor.groot.voice.annotation.KickOff
import com.cyvenor.groot.voice.annotation.KickRoom
import com.cyvenor.groot.voice.annotation.Lock
import com.cyvenor.groot.voice.annotation.MicAction
import com.cyvenor.groot.voice.annotation.Mute
import com.cyvenor.groot.voice.annotation.OffMic
import com.cyvenor.groot.voice.annotation.SetAdmin
import com.cyvenor.groot.voice.annotation.TransMic
import com.cyvenor.groot.voice.annotation.UnLock
import com.cyvenor.groot.voice.annotation.UnMute
import com.cyvenor.groot.voice.annotation.UpMic
import com.cyvenor.groot.voice.bean.VoiceRoomDataReportType
import com.cyvenor.groot.voice.bean.pai.MicReport
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.constant.RoomInfoConstructor
import com.cyvenor.groot.voice.ext.screenBottomCenterPoint
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import com.cyvenor.groot.voice.global.VoiceRoomFloatWindowManager
import com.cyvenor.groot.voice.net.IParserSource
import com.cyvenor.groot.voice.net.OnResourceParseCallback
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController
import com.cyvenor.groot.voice.rtckit.listener.RtcMicVolumeListener
import com.cyvenor.groot.voice.ui.dialog.ChatroomHandsDialog
import com.cyvenor.groot.voice.ui.dialog.CommonAlertDialog
import com.cyvenor.groot.voice.ui.dialog.OnCommonAlertDialogClickListener
import com.cyvenor.groot.voice.ui.dialog.RoomBGMSettingSheetDialog
import com.cyvenor.groot.voice.ui.dialog.RoomMicManagerSheetDialog
import com.cyvenor.groot.voice.ui.dialog.RoomNoticeSheetDialog
import com.cyvenor.groot.voice.ui.dialog.TopFunctionSideSheetDialog
import com.cyvenor.groot.voice.ui.popup.QPopuWindow
import com.cyvenor.groot.voice.ui.sud.SudGameContainerView
import com.cyvenor.groot.voice.ui.view.AnnouncementView
import com.cyvenor.groot.voice.ui.view.gift.GiftPropBottomDialog
import com.cyvenor.groot.voice.ui.view.gift.SimpleUser
import com.cyvenor.groot.voice.ui.view.mic.Room2DMicLayout
import com.cyvenor.groot.voice.ui.view.primary.ChatPrimaryMenuView
import com.cyvenor.groot.voice.ui.view.top.RoomLiveTopView
import com.cyvenor.groot.voice.utils.TrackEventHelper
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import com.cyvenor.groot.voice.ui.dialog.RoomAudienceSheetDialog

/**
 * All observers are registered in init with the activity as LifecycleOwner, so they stop with the
 * activity and fire on the main thread. The views passed in must already exist when this is
 * constructed. parseResource, reached through IParserSource, routes each result into the onSuccess
 * or onError callback given to it.
 */
class RoomObservableViewDelegate(
    act: ChatroomLiveActivity,
    roomLivingViewModel: VoiceRoomLivingViewModel,
    announcementView: AnnouncementView,
    iRoomTopView: RoomLiveTopView,
    iRoomMicView: Room2DMicLayout,
    gameViewContainer: SudGameContainerView,
    chatPrimaryMenuView: ChatPrimaryMenuView,
) : IParserSource {

    /**
     * Constructor arguments are kept under shorter private names. iRoomMicView is also handed
     * straight to the volume listener in init.
     */
    private val activity: ChatroomLiveActivity = act
    private val viewModel: VoiceRoomLivingViewModel = roomLivingViewModel
    private val announcementView: AnnouncementView = announcementView
    private val topView: RoomLiveTopView = iRoomTopView
    private val micLayout: Room2DMicLayout = iRoomMicView
    private val gameContainer: SudGameContainerView = gameViewContainer
    private val chatPrimaryMenu: ChatPrimaryMenuView = chatPrimaryMenuView
    /**
     * At most one seat popup is tracked. showPopupWindow dismisses the previous popup before
     * storing a new one, and dismissPopup closes it from outside.
     */
    private var popupWindow: PopupWindow? = null

    init {
        // The listener keeps only a weak reference to the mic layout. A listener held by the
        // shared controller therefore does not keep the layout alive once it is gone.
        AgoraRtcEngineController.addVolumeListener(CusRtcMicVolumeLis(iRoomMicView))
        // Success needs no UI work here. A failure with code -99999 is dropped silently, and any
        // other failure shows the server message, falling back to an empty string when the message
        // is null.
        viewModel.muteMicResult.observe(activity) { result ->
            parseResource(result, object : OnResourceParseCallback<RoomMic>() {
                override fun onSuccess(data: RoomMic?) {

                }

                override fun onError(code: Int, message: String?) {
                    if (-99999 == code) {
                        return
                    }
                    showToast(message ?: "")
                }
            })
        }
        // Follows the same rule as the mute observer: code -99999 is suppressed and every other
        // error is toasted.
        viewModel.unmuteMicResult.observe(activity) { result ->
            parseResource(result, object : OnResourceParseCallback<RoomMic>() {
                override fun onSuccess(data: RoomMic?) {

                }

                override fun onError(code: Int, message: String?) {
                    if (-99999 == code) {
                        return
                    }
                    showToast(message ?: "")
                }
            })
        }
        // Unlike the mute and unmute observers, every error code is toasted here, including
        // -99999.
        viewModel.micSwitchResult.observe(activity) { result ->
            parseResource(result, object : OnResourceParseCallback<RoomMic>() {
                override fun onSuccess(data: RoomMic?) {

                }

                override fun onError(code: Int, message: String?) {
                    showToast(message ?: "")
                }
            })
        }
        // The lock, kick and close observers share one pattern: success is ignored and every error
        // message is toasted.
        viewModel.micLockResult.observe(activity) { result ->
            parseResource(result, object : OnResourceParseCallback<RoomMic>() {
                override fun onSuccess(data: RoomMic?) {

                }

                override fun onError(code: Int, message: String?) {
                    showToast(message ?: "")
                }
            })
        }
        viewModel.kickMicResult.observe(activity) { result ->
            parseResource(result, object : OnResourceParseCallback<RoomMic>() {
                override fun onSuccess(data: RoomMic?) {

                }

                override fun onError(code: Int, message: String?) {
                    showToast(message ?: "")
                }
            })
        }
        viewModel.micCloseResult.observe(activity) { result ->
            parseResource(result, object : OnResourceParseCallback<RoomMic>() {
                override fun onSuccess(data: RoomMic?) {

                }

                override fun onError(code: Int, message: String?) {
                    showToast(message ?: "")
                }
            })
        }
        // This result is not parsed through a callback. Only the error state is checked, and its
        // message is shown as is.
        viewModel.inviteCancelResult.observe(activity) { result ->
            if (result.isError()) {
                showToast(result.message)
            }
        }
        // A swap result carries a map of Int to RoomMic. As with the other seat results, only the
        // error path does anything.
        viewModel.micSwapResult.observe(activity) { result ->
            parseResource(result, object : OnResourceParseCallback<Map<Int, RoomMic>>() {
                override fun onSuccess(data: Map<Int, RoomMic>?) {

                }

                override fun onError(code: Int, message: String?) {
                    showToast(message ?: "")
                }
            })
        }
        // An invite result carries no typed data. Only failures surface, as a toast.
        viewModel.inviteResult.observe(activity) { result ->
            parseResource(result, object : OnResourceParseCallback<Any?>() {
                override fun onSuccess(data: Any?) {

                }

                override fun onError(code: Int, message: String?) {
                    showToast(message ?: "")
                }
            })
        }
        // Success shows a followed-successfully toast and an error shows the server message. Any
        // other state shows nothing.
        viewModel.blockPlayerLive.observe(activity) { result ->
            if (result.isSuccess()) {
                showToast("关注成功")
            } else if (result.isError()) {
                showToast(result.message ?: "")
            }
        }
        // Success here shows an unfollowed toast. Errors show the server message, or an empty
        // string when it is null.
        viewModel.playerDetailLive.observe(activity) { result ->
            if (result.isSuccess()) {
                showToast("已取消关注")
            } else if (result.isError()) {
                showToast(result.message ?: "")
            }
        }
        // An announcement submission shows a submitted toast on success and the server message on
        // error.
        viewModel.announcementResult.observe(activity) { result ->
            if (result.isSuccess()) {
                showToast("提交成功")
            } else if (result.isError()) {
                showToast(result.message ?: "")
            }
        }
        // The emoji pack list is forwarded to the input menu every time it changes, with no
        // filtering.
        viewModel.emojiPacks.observe(activity) { emojiPacks ->
            chatPrimaryMenu.setEmojiList(emojiPacks)
        }
        viewModel.songLive.observe(activity) { result ->

        }
        viewModel.gameFlagLive.observe(activity) { result ->

        }
        // A generic operation result shows an operation-succeeded toast on success and the raw
        // message on error.
        viewModel.exeLive.observe(activity) { result ->
            if (result.isSuccess()) {
                showToast("操作成功")
            } else if (result.isError()) {
                showToast(result.message)
            }
        }
        // Success returns early. An error with a null or empty message falls back to a generic
        // request-failed toast instead of showing blank text.
        viewModel.transformResult.observe(activity) { result ->
            if (result.isSuccess()) {
                return@observe
            }
            if (result.isError()) {
                if (result.message.isNullOrEmpty()) {
                    showToast("请求失败")
                } else {
                    showToast(result.message)
                }
            }
        }
        // Any result that is not an error reloads the apply-mic list for currentRoomId, so the
        // list reflects the ban.
        viewModel.micBanResult.observe(activity) { result ->
            if (result.isError()) {
                showToast(result.message)
            } else {
                viewModel.loadApplyMicList(viewModel.currentRoomId)
            }
        }
        // Take results use the same rule as ban results: an error is toasted, and anything else
        // reloads the apply-mic list.
        viewModel.micTakeResult.observe(activity) { result ->
            if (result.isError()) {
                showToast(result.message)
            } else {
                viewModel.loadApplyMicList(viewModel.currentRoomId)
            }
        }
    }

    /**
     * Called with each room snapshot. A null snapshot still resets the menu to the non-create
     * state and hides the announcement before returning. shouldCreateRoom() chooses between the
     * pre-start layout, with the mic grid hidden, the announcement shown and no game, and the live
     * layout.
     */
    fun refresh() = onRoomInfoChanged(viewModel.partyRoomMerged.value)

    fun onRoomInfoChanged(voiceRoomInfo: PartyRoomMsg?) {
        // 是否是开始状态
        if (voiceRoomInfo != null && voiceRoomInfo.shouldCreateRoom()) {
            chatPrimaryMenu.showCreateRoomStatus(true)
            micLayout.visibility = View.GONE
            announcementView.visibility = View.VISIBLE
        } else {
            chatPrimaryMenu.showCreateRoomStatus(false)
            announcementView.visibility = View.GONE
        }

        // Everything below needs a snapshot, so on null the background, the top bar and the mic
        // and RTC updates all keep their previous state.
        if (voiceRoomInfo == null) return
        // Glide is tied to the activity, and the crossfade smooths the change when a new snapshot
        // brings a different background.
        Glide.with(activity).load(voiceRoomInfo.background).placeholder(R.color.voice_black)
            .transition(DrawableTransitionOptions.withCrossFade()).into(activity.binding.clMainBg.imageView)
        topView.onChatroomInfo(voiceRoomInfo)

        // 如果不是开始状态
        if (!voiceRoomInfo.shouldCreateRoom()) {
            val micList = voiceRoomInfo.micList
            // A null or empty mic list leaves the current seats as they are instead of clearing
            // them.
            if (!micList.isNullOrEmpty()) {
                val mList = RoomInfoConstructor.copyMicList(micList)
                micLayout.onInitMic(mList)
            }

            // roomMode 2 is the only mode that keeps the game layout. There the game icon appears
            // only for the owner or an admin. Any other live mode turns the layout off, hides the
            // icon and destroys a running game.
            if (voiceRoomInfo.roomMode == 2) {
                if (!viewModel.isOwner && !viewModel.isAdmin) {
                    chatPrimaryMenu.showGameIcon(false)
                } else {
                    chatPrimaryMenu.showGameIcon(true)
                }
                val flag = viewModel.isGameFlagEnabled
                // The second argument is the inverse of the game flag. With the flag enabled this
                // calls switchLayout(true, false), and with it disabled switchLayout(true, true).
                activity.switchLayout(true, !flag)
            } else {
                activity.switchLayout(false, true)
                chatPrimaryMenu.showGameIcon(false)
                gameContainer.destroyGame()
            }
        } else {
            // A pre-start room uses switchLayout(false, false) and also tears down any game.
            activity.switchLayout(false, false)
            gameContainer.destroyGame()
        }

        // 是否在麦上
        if (!voiceRoomInfo.shouldCreateRoom()) {
            // A non-null ownerMic is what puts the client into the on-mic branch, and the menu and
            // RTC state below are derived from it.
            val ownerMic = voiceRoomInfo.ownerMic
            if (ownerMic != null) {
                // Only micState 10 (the open seat) enables the microphone, the ear return and the
                // sound card; 20 (self-muted) and 21 (forbidden) count as muted.
                val muted = (ownerMic.micState != RoomMic.MIC_OPEN)
                AgoraRtcEngineController.setOnMic(true)
                chatPrimaryMenu.showMicVisible(true, !muted)
                // The down-mic icon is hidden for the room owner and shown for anyone else on mic.
                if (viewModel.isOwner) {
                    chatPrimaryMenu.showDownMicIcon(false)
                } else {
                    chatPrimaryMenu.showDownMicIcon(true)
                }
                // 麦克风禁麦状态，不需要开启耳返和sounds card
                AgoraRtcEngineController.earBackManager?.setEnabled(!muted)
                AgoraRtcEngineController.soundCardManager?.setEnabled(!muted)
                // 设置麦克风启动状态
                AgoraRtcEngineController.setMicEnabled(!muted)

                chatPrimaryMenu.showFunctionIcon(true)
            } else {
                // Without ownerMic the RTC on-mic flag is cleared and both mic controls are
                // hidden. The function icon is shown in both branches.
                AgoraRtcEngineController.setOnMic(false)
                chatPrimaryMenu.showDownMicIcon(false)
                chatPrimaryMenu.showMicVisible(false, false)
                // 启动耳返和Sounds card
                AgoraRtcEngineController.earBackManager?.setEnabled(true)
                AgoraRtcEngineController.soundCardManager?.setEnabled(true)
                // 设置麦克风启动状态
                AgoraRtcEngineController.setMicEnabled(true)

                chatPrimaryMenu.showFunctionIcon(true)
            }
        }
    }

    /**
     * Taps are ignored until a merged snapshot exists. The action list is built from the tapped
     * seat and that snapshot, and micMode is passed on because it decides how an UpMic tap is
     * handled.
     */
    fun onMicItemClick(micInfo: RoomMic, anchorView: View) {
        val targetInfo = viewModel.partyRoomMerged.value ?: return
        showPopupWindow(micInfo, MicAction.buildActions(micInfo, targetInfo), anchorView, targetInfo.micMode)
    }

    /**
     * The current snapshot goes to the float window manager before the room screen is finished.
     * Without a snapshot, neither step happens.
     */
    fun suspendRoom() {
        val info = viewModel.partyRoomMerged.value ?: return
        VoiceRoomFloatWindowManager.show(info)
        activity.finishRoom()
    }

    /**
     * A null or empty invite id shows nothing. The dialog closes by itself after 10 seconds.
     * Confirm runs reportMicClick and cancelInvite(isid) under a progress indicator, and cancel
     * calls sendInvite(isid).
     */
    fun onInviteMic(isid: String?) {
        if (isid.isNullOrEmpty()) return
        CommonAlertDialog.show(activity) {
            setTimeoutSeconds(10)
            setTitleText("上麦邀请")
            setContentText("房主邀请您上麦")
            setLeftText("拒绝")
            setRightText("同意")
            setClickListener(object : OnCommonAlertDialogClickListener {
                override fun onConfirmClick() {
                    activity.runWithProgress(true) {
                        viewModel.reportMicClick()
                        viewModel.cancelInvite(isid)
                    }
                }

                override fun onCancelClick() {
                    viewModel.sendInvite(isid)
                }
            })
        }
    }

    /**
     * There are three outcomes. A single action on an empty seat either runs at once or shows a
     * one-item popup. An occupied seat opens the manager sheet for the owner mic, or the gift
     * dialog otherwise. Any other non-empty list opens the popup. An empty list on an empty seat
     * does nothing.
     */
    private fun showPopupWindow(micInfo: RoomMic, micActions: List<MicAction>, anchorView: View, micMode: Int?) {
        // For UpMic, transformMic is called first and the action runs only when that call
        // succeeds. In micMode 0 a custom action replaces the hands dialog: it reports the click
        // and shows progress. In other modes the default hands dialog opens. Every other action
        // goes straight to performMicAction.
        val function: (MicAction) -> Unit = { action ->
            if (action is UpMic) {
                viewModel.transformMic(action.mic.micIndex, viewModel.currentRoomId, false) {
                    if (it.isSuccess()) {
                        if (micMode == 0) {
                            performMicAction(action) {
                                viewModel.reportMicClick()
                                activity.runWithProgress(true) {
                                }
                            }
                        } else {
                            performMicAction(action)
                        }
                    }
                }
            } else {
                performMicAction(action)
            }
        }
        // For example, an empty seat whose only action is UpMic in micMode 0 runs function at once
        // with no popup. The same seat in any other micMode still gets a one-item popup.
        if (micActions.size == 1 && !micInfo.haveMember()) {
            val action = micActions[0]
            if (micMode == 0 && action is UpMic) {
                function(action)
            } else {
                // The earlier popup is dismissed before its reference is overwritten, so it cannot
                // be left open without a handle.
                popupWindow?.dismiss()
                popupWindow = QPopuWindow.create(activity)
                    .anchorTo(anchorView, -1)
                    .setItems(micActions.map { it.getName() }.toTypedArray())
                    .setOffset(
                        anchorView.screenBottomCenterPoint().x, anchorView.screenBottomCenterPoint()
                            .y
                    )
                    .setItemClickListener(object : QPopuWindow.OnPopuListItemClickListener {
                        // position indexes micActions directly because the items were built from
                        // that same list, in the same order.
                        override fun onItemClick(anchorView: View?, anchorViewPosition: Int, position: Int) {
                            val action1 = micActions[position]
                            function(action1)
                        }

                    }).build()
            }
            return
        }

        // Occupied seats bypass the action popup. Only the owner-mic sheet receives micActions,
        // and the gift dialog gets the seat's playerId and avatar.
        if (micInfo.haveMember()) {
            if (micInfo.isOwnerMic()) {
                RoomMicManagerSheetDialog.show(activity, micInfo, micActions)
            } else {
                GiftPropBottomDialog.show(
                    activity, SimpleUser(
                        micInfo.playerId, micInfo.avatar, true
                    ), SendSource.PARTY_SOURCE.sourceType
                )
            }
            return
        }
        // This popup repeats function's UpMic handling inline, with one difference. When micMode
        // is not 0, an UpMic here goes to performMicAction without calling transformMic first.
        if (micActions.isNotEmpty()) {
            popupWindow?.dismiss()
            popupWindow = QPopuWindow.create(activity)
                .anchorTo(anchorView, -1)
                .setItems(micActions.map { it.getName() }.toTypedArray())
                .setOffset(
                    anchorView.screenBottomCenterPoint().x,
                    anchorView.screenBottomCenterPoint().y
                )
                .setItemClickListener(object : QPopuWindow.OnPopuListItemClickListener {
                    override fun onItemClick(anchorView: View?, anchorViewPosition: Int, position: Int) {
                        val action = micActions[position]
                        if (action is UpMic && micMode == 0) {
                            viewModel.transformMic(action.mic.micIndex, viewModel.currentRoomId, false) {
                                if (it.isSuccess()) {
                                    performMicAction(action) {
                                        viewModel.reportMicClick()
                                        activity.runWithProgress(true) {
                                        }
                                    }
                                }
                            }
                        } else {
                            performMicAction(action)
                        }
                    }

                }).build()
        }
    }

    /**
     * A non-null customAction replaces the default for every action type and receives the action
     * itself. Otherwise each type maps to one view-model call or dialog.
     */
    fun performMicAction(micAction: MicAction, customAction: ((MicAction) -> Unit)? = null) {
        when (micAction) {
            is ForceMute -> {
                // ForceMute and Mute share the same default call, setMicMuted(true, mic), and
                // ForceUnMute and UnMute likewise share setMicMuted(false, mic).
                if (customAction != null) {
                    customAction(micAction)
                } else {
                    viewModel.setMicMuted(true, micAction.mic)
                }
            }

            is ForceUnMute -> {
                if (customAction != null) {
                    customAction(micAction)
                } else {
                    viewModel.setMicMuted(false, micAction.mic)
                }
            }

            is KickOff -> {
                if (customAction != null) {
                    customAction(micAction)
                } else {
                    viewModel.kickMic(micAction.mic)
                }
            }

            is KickRoom -> {
                if (customAction != null) {
                    customAction(micAction)
                } else {
                    // A seat without a playerId still sends the call, with an empty id.
                    viewModel.kickRoom(micAction.mic.playerId ?: "")
                }
            }

            is Lock -> {
                if (customAction != null) {
                    customAction(micAction)
                } else {
                    viewModel.lockMic(micAction.mic)
                }
            }

            is Mute -> {
                if (customAction != null) {
                    customAction(micAction)
                } else {
                    viewModel.setMicMuted(true, micAction.mic)
                }
            }

            is OffMic -> {
                if (customAction != null) {
                    customAction(micAction)
                } else {
                    viewModel.switchMic(micAction.mic)
                }
            }

            is TransMic -> {
                if (customAction != null) {
                    customAction(micAction)
                } else {
                    // TransMic carries both the old seat and the new one. The result comes back
                    // through micSwapResult, which is observed in init.
                    viewModel.swapMic(micAction.oldMic, micAction.newMic)
                }
            }

            is UnLock -> {
                if (customAction != null) {
                    customAction(micAction)
                } else {
                    viewModel.unlockMic(micAction.mic)
                }
            }

            is UnMute -> {
                if (customAction != null) {
                    customAction(micAction)
                } else {
                    viewModel.setMicMuted(false, micAction.mic)
                }
            }

            is UpMic -> {
                if (customAction != null) {
                    customAction(micAction)
                } else {
                    // The hands dialog opens at the tapped seat's index. From the inline popup in
                    // showPopupWindow, this default is reached when micMode is not 0.
                    ChatroomHandsDialog.show(activity, micAction.mic.micIndex)
                }
            }

            is InviteMic -> {
                if (customAction != null) {
                    customAction(micAction)
                } else {
                    // The audience sheet is opened with arguments 2 and 1 and the target seat,
                    // whereas showAudienceSheet passes only an index type.
                    RoomAudienceSheetDialog.show(activity, 2, 1, micAction.mic)
                }
            }

            is SetAdmin -> {
                if (customAction != null) {
                    customAction(micAction)
                } else {
                    // SetAdmin and CancelAdmin use the same view-model call and are told apart by
                    // the second argument, 0 or 1. A missing playerId becomes an empty string.
                    viewModel.exeMicAction(micAction.mic.playerId ?: "", 0)
                }
            }

            is CancelAdmin -> {
                if (customAction != null) {
                    customAction(micAction)
                } else {
                    viewModel.exeMicAction(micAction.mic.playerId ?: "", 1)
                }
            }
        }
    }

    /**
     * Does nothing when no popup has been shown yet.
     */
    fun dismissPopup() {
        popupWindow?.dismiss()
    }

    /** The room screen is going away: its popup closes. */
    fun release() {
        dismissPopup()
    }

    /**
     * The BGM sheet opens only for the owner after entering and joining. For anyone else the call
     * is ignored without feedback.
     */
    fun showBgmSettings() {
        if (viewModel.isOwner && viewModel.isEnteredAndJoined) {
            RoomBGMSettingSheetDialog.show(activity)
        }
    }

    /**
     * Index 0 is passed here, whereas the seat path passes the tapped seat's mic index.
     */
    fun onHandUpClick() {
        ChatroomHandsDialog.show(activity, 0)
    }

    /**
     * micState 21 blocks the toggle with a toast, and 20 is read as currently muted, so the
     * request asks for the opposite state. Example: micState 20 gives oldMuted true and newMuted
     * false, and runWithProgress gets true. Any other state, such as 0, requests mute with the
     * flag false. A missing ownerMic returns at once.
     */
    fun onMicClick() {
        val info = viewModel.partyRoomMerged.value?.ownerMic ?: return
        if (info.micState == RoomMic.MIC_FORCE_MUTE) {
            showToast("您当前被禁言")
            return
        }
        val oldMuted = info.micState == RoomMic.MIC_MUTE
        val newMuted = !oldMuted
        activity.runWithProgress(oldMuted) {
            viewModel.setMicMuted(newMuted, info)
        }
    }

    fun showShareDialog() {
        // Without a snapshot the image is empty and roomId is null. String templates then put
        // the text null into the share link, the invite description and the copy text.
        val info = viewModel.partyRoomMerged.value
        val img = info?.icon ?: ""
        val roomId = (info?.roomId)
        val short =
            "https://h5.party.example/2023/forest-evolution-share-h5/app.html?mode=talk&party_code=$roomId"
        // shareOption describes the link share (channels, image, URL, title and description),
        // and inviteOption describes the room-code card with its copyable text.
        val shareOption = JSONObject()
        val typeList = JSONArray()
        //添加分享所需信息
        typeList.put(0)
        typeList.put(1)
        typeList.put(7)
        shareOption.put("typeList", typeList)
        shareOption.put("img", img)
        shareOption.put("type", "link")
        shareOption.put(
            "url",
            short
        )
        shareOption.put("title", "邀请你加入星河派对房!")
        shareOption.put("desc", "加入星河派对，一起连麦互动，拥抱开心")
        val inviteOption = JSONObject()
        inviteOption.put("inviteCode", roomId)
        inviteOption.put("inviteCodeLabel", "房间ID：")
        inviteOption.put("title", "邀请你来派对房")
        inviteOption.put("desc", "房间ID：$roomId")
        inviteOption.put("appIcon", img)
        inviteOption.put("copyText", "打开【星河派】APP，加入StarRiver！搜索房间${roomId}加入派对房间。")

        inviteOption.put("showToast", true)
        inviteOption.put("cardType", VoiceRoomInvitation.typeName)

        // Both option objects are serialised to strings because the intent carries them as
        // string extras. The share result comes back to the activity under request code 123.
        val intent = Intent(activity, MultiShareActivity::class.java)
        intent.putExtra("title", "分享")
        intent.putExtra("inviteOption", inviteOption.toString())
        intent.putExtra("shareOption", shareOption.toString())
        activity.startActivityForResult(intent, 123)
    }

    /**
     * The side sheet is built from the current snapshot, which may be null. Each handler reads
     * partyRoomMerged again when clicked, so it sees the latest snapshot rather than the one the
     * sheet opened with.
     */
    fun showMoreDialog() {
        TopFunctionSideSheetDialog(activity, viewModel.partyRoomMerged.value).setShareClick {
            showShareDialog()
        }.setExitClick {
            exitRoom()
        }.setReportClick {
            // The template is filled by position with currentRoomId and then the owner id. A null
            // owner id is formatted as the text null.
            val reportUrl =
                String.format(WebViewHandlerHelper.reportUrlTemplate, viewModel.currentRoomId, viewModel.partyRoomMerged.value?.ownerId)
            WebViewHandlerHelper.openUrl(reportUrl)
        }.setPendingClick {
            suspendRoom()
        }.setLikeClick {
            // The like entry toggles according to its current icon. While it shows the
            // cancel-follow drawable the room is unfollowed, otherwise it is followed.
            if (it.resId == R.drawable.voice_cancel_follow_room_icon) {
                viewModel.cancelFollowRoom()
            } else {
                viewModel.followRoom()
            }
        }.setDownMicClick {
            // The off-mic click is reported before the null check below, so it is sent even when
            // there is no ownerMic and no switch happens.
            TrackEventHelper.reportMic(
                MicReport(
                    `$element_id` = "click",
                    `$event_name` = VoiceRoomDataReportType.off_mic.type,
                    room_id = viewModel.currentRoomId,
                    up_uid = VoiceBuddyFactory.buddy.getUserId(),
                    live_id = viewModel.rtcRoomId,
                    guildId = viewModel.partyRoomMerged.value?.guildId,
                )
            )
            viewModel.partyRoomMerged.value?.ownerMic?.let {
                viewModel.switchMic(it)
            }
        }.setMicManagerClick {
            onHandUpClick()
        }.setClearShineClick {
            viewModel.clearShine(viewModel.currentRoomId)
        }.show()
    }

    fun showNoticeDialog() {
        RoomNoticeSheetDialog.show(activity)
    }

    fun showUserListDialog(indexType: Int) {
        RoomAudienceSheetDialog.show(activity, indexType)
    }

    /**
     * Before entering and joining, the activity leaves at once. Otherwise the owner gets an
     * end-party dialog, a user who already follows the room goes straight to loadGameState, and
     * anyone else is offered to follow before leaving.
     */
    fun exitRoom() {
        if (!viewModel.isEnteredAndJoined) {
            activity.exitRoom()
            return
        }
        val partyRoom = viewModel.partyRoomMerged.value
        // Ownership is read from the snapshot here, while the other methods use viewModel.isOwner.
        if (partyRoom?.isOwner() == true) {
            CommonAlertDialog.show(activity) {
                setTitleText("结束派对")
                setContentText("随聚随分，心意留痕\n派对结束后所有非房主用户将离开这里。")
                setLeftText("结束派对")
                setRightText("再玩一会")
                setClickListener(object : OnCommonAlertDialogClickListener {
                    override fun onConfirmClick() {

                    }

                    override fun onCancelClick() {
                        viewModel.endParty()
                    }
                })
            }
        } else if (viewModel.partyRoomMerged.value?.isFollowRoom() == true) {
            viewModel.loadGameState()
        } else {
            CommonAlertDialog.show(activity) {
                setTitleText("退出房间")
                setContentText("点点关注不迷路，下次还能一起玩")
                setLeftText("直接离开")
                setRightText("关注后离开")
                setClickListener(object : OnCommonAlertDialogClickListener {
                    override fun onConfirmClick() {
                        // loadGameState runs from the followRoom callback rather than immediately,
                        // so it follows the follow request.
                        viewModel.followRoom {
                            viewModel.loadGameState()
                        }
                    }

                    override fun onCancelClick() {
                        viewModel.loadGameState()
                    }
                })
            }
        }
    }

    /**
     * Converts RTC uids to mic user ids and forwards the volume to the mic layout. Once the layout
     * has been collected, updates are silently dropped.
     */
    class CusRtcMicVolumeLis(v: Room2DMicLayout) : RtcMicVolumeListener() {
        private val layoutRef: WeakReference<Room2DMicLayout>

        init {
            layoutRef = WeakReference(v)
        }

        override fun onMicVolumeChanged(rtcUid: Int, volume: Int) {
            // Whatever micUserIdOf returns for the uid is passed to updateVolume unchanged. No
            // filtering happens here.
            val micUserId = AgoraRtcEngineController.micUserIdOf(rtcUid)

            layoutRef.get()?.updateVolume(micUserId, volume)
        }
    }
}
