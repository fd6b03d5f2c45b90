/*
 * Shows a bottom sheet for the user on one voice-room seat. It has a profile header, badges,
 * gift-album stats, buttons to follow, chat, send a gift or open a more menu, and a list of
 * seat-management actions. The companion show() packs the RoomMic and the allowed actions into the
 * fragment arguments, and lazy properties read them back. onViewCreated sets up visibility and
 * click handlers, subscribes to the shared view model's user-info LiveData, and then starts the
 * fetch. A view-lifecycle coroutine loads badges and stats in turn. Nearly every button dismisses
 * the sheet before it hands off to the view model, a web page, another dialog or an activity.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.spannable.addSpan
import com.drake.spannable.setSpan
import com.drake.spannable.span.ColorSpan
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.loadDrawableRes
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.setThrottledClickListeners
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.SendSource
import com.cyvenor.groot.base.ViewBindingBaseSheetDialog
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.base.databinding.VoiceSimpleImageviewLayoutBinding
import com.cyvenor.groot.base.utils.Gender
import com.cyvenor.groot.base.utils.getPeerageDrawable
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.base.utils.toGender
import com.cyvenor.groot.im.ui.IMSessionChatActivity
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
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.databinding.VoiceDialogMicManagerBinding
import com.cyvenor.groot.voice.databinding.VoiceItemRoomMicManagerBinding
import com.cyvenor.groot.voice.ext.DeviceTools
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import com.cyvenor.groot.voice.ui.view.gift.GiftPropBottomDialog
import com.cyvenor.groot.voice.ui.view.gift.SimpleUser
import com.cyvenor.groot.voice.utils.TrackEventHelper
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RoomMicManagerSheetDialog :
    ViewBindingBaseSheetDialog<VoiceDialogMicManagerBinding>() {
    /**
     * The view model is scoped to the host activity, so room state such as the merged party room
     * and the room id is shared with the rest of the room UI, and so are the follow and mic calls.
     */
    private val viewModel: VoiceRoomLivingViewModel by activityViewModels()


    companion object {
        val TAG: String = RoomMicManagerSheetDialog::class.java.simpleName
        // Reuses an instance already registered under TAG instead of stacking a second sheet, and
        // gives it new arguments.
        fun show(activity: FragmentActivity, mic: RoomMic, micActions: List<MicAction>) {
            (activity.supportFragmentManager.findFragmentByTag(TAG) as? RoomMicManagerSheetDialog
                ?: RoomMicManagerSheetDialog()).apply {
                // The mic_actions key is written only for a non-empty list, so an empty list and a
                // missing key read back the same way, as emptyList.
                arguments = bundleOf("room_mic" to mic).apply {
                    if (micActions.isNotEmpty()) {
                        // The actions are copied into an ArrayList because putSerializable needs a
                        // Serializable value, and the List interface is not one.
                        val list = ArrayList<MicAction>().apply { addAll(micActions) }
                        putSerializable("mic_actions", list)
                    }
                }
                // If the sheet is already showing, only its arguments are replaced. Its lazy mic,
                // micActions and isSelf keep the values they first read.
                if (!isAdded) {
                    showDialogSafely(activity.supportFragmentManager, TAG)
                }
            }
        }
    }

    /**
     * Evaluated once per instance. It is null when the arguments are missing or hold no RoomMic
     * under room_mic.
     */
    private val mic: RoomMic? by lazy {
        arguments?.getSerializable("room_mic") as? RoomMic
    }

    /**
     * This is an unchecked cast. An absent key yields an empty list, which hides the manage button
     * in initView.
     */
    private val micActions: List<MicAction> by lazy {
        arguments?.getSerializable("mic_actions") as? ArrayList<MicAction> ?: emptyList<MicAction>()
    }

    /**
     * True when the seat's playerId equals the local user's playerId. When mic is null, null is
     * compared with the local id.
     */
    private val isSelf: Boolean by lazy {
        this.mic?.playerId == VoiceBuddyFactory.buddy.playerId
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the view binding already exists.
        initView()
    }

    private fun initView() {
        binding?.run {
            // The manage button appears only when there is at least one action and the seat is not
            // the user's own.
            micManager.isVisible = micActions.isNotEmpty() && !isSelf
            // The gift button is hidden for the own seat and for a seat with mic index -1
            sendGift.isVisible = !this@RoomMicManagerSheetDialog.isSelf && (mic == null || mic?.micIndex != RoomMic.MIC_INDEX_NONE)
            sendMsg.isVisible = !isSelf
            fllowUser.isVisible = !isSelf
            voiceInfoMore.isVisible = !isSelf

            // Toggles between INVISIBLE and VISIBLE, so the list keeps its layout space. Any other
            // state, including GONE, becomes INVISIBLE on the first tap.
            micManager.setThrottledClickListener {
                mtMicAction.visibility =
                    if (mtMicAction.visibility == View.INVISIBLE) View.VISIBLE else View.INVISIBLE
            }
            flPeerage.setThrottledClickListener {
                dismissAllowingStateLoss()
                WebViewHandlerHelper.openUrl(GrootBaseModule.indexUrl + "#/star")
            }
            // stackFromEnd lays the items out from the bottom of the list area, so a short action
            // list sits at its lower edge.
            mtMicAction.linear(RecyclerView.VERTICAL, stackFromEnd = true).setup {
                addType<MicAction>(R.layout.voice_item_room_mic_manager)
                onBind {
                    val data = getModel<MicAction>()
                    getBinding<VoiceItemRoomMicManagerBinding>().micText.text = data.getName()
                }
                // The sheet is dismissed first. viewModel was already resolved by the
                // fetchUserInfo call in initView, and the lazy delegate keeps that instance for
                // performMicAction.
                R.id.mtMicManagerOperate.onClick {
                    dismissAllowingStateLoss()
                    performMicAction(getModel<MicAction>())
                }
            }.models = micActions


            arrayOf<View?>(ivUserIcon, ivUserIconFrame).setThrottledClickListeners {
                dismissAllowingStateLoss()
                // %s takes the seat's playerId, or an empty string when there is no mic. For
                // example, id 123 gives indexUrl followed by #/profile/123.
                val url = GrootBaseModule.indexUrl + "#/profile/%s"
                val openH5 = String.format(url, mic?.playerId ?: "")
                WebViewHandlerHelper.openUrl(openH5)
            }

            giftStatsLl.setThrottledClickListener {
                dismissAllowingStateLoss()
                // With no mic the id is empty and the URL ends at #/gallery/gift/.
                var pid = mic?.playerId ?: ""
                val url = GrootBaseModule.indexUrl + "#/gallery/gift/$pid"
                WebViewHandlerHelper.openUrl(url)
            }

        }
        // The observer is attached before fetchUserInfo is called. With no mic, an empty id is
        // requested.
        observeData()
        viewModel.fetchUserInfo(this.mic?.playerId ?: "")
    }

    private fun observeData() {
        // The copy, gift, chat, follow and more handlers are set inside this observer. Until a
        // successful result arrives they stay unset, and each new result rebinds them around that
        // result's buddy.
        viewModel.getUserInfoLiveData().observe(viewLifecycleOwner) {
            if (it.isSuccess()) {
                // A successful result with null data leaves the header untouched.
                val buddy = it.data ?: return@observe
                binding?.run {
                    ivUserIcon.loadUrl(buddy.avatar, R.drawable.default_user_avatar)
                    ivUserIconFrame.loadUrl(buddy.avatarMark)
                    // A positive peerage shows its icon and number. Zero or less hides the whole
                    // peerage block.
                    if (buddy.peerage > 0) {
                        flPeerage.isVisible = true
                        ivPeerageIcon.setImageResource(buddy.peerage.getPeerageDrawable())
                        tvPeerage.text = buddy.peerage.toString()
                    } else {
                        flPeerage.isGone = true
                    }
                    // Only Male and Female show an icon. Unknown hides the view.
                    when (buddy.sex.toGender()) {
                        Gender.Male -> {
                            userGender.isVisible = true
                            userGender.loadDrawableRes(Gender.Male.iconWithBg)
                        }

                        Gender.Female -> {
                            userGender.isVisible = true
                            userGender.loadDrawableRes(Gender.Female.iconWithBg)
                        }

                        Gender.Unknown -> {
                            userGender.isGone = true
                        }
                    }
                    mtMicUsername.text = buddy.nickName
                    mtChatUserid.text = "ID:${buddy.playerId}"
                    // A null vipInfo or a missing code hides the matching VIP icon. So does a
                    // vipStatus of false.
                    val pai = buddy.vipInfo?.find { it.vipCode == "pai_member" }
                    val game = buddy.vipInfo?.find { it.vipCode == "game_member" }
                    paiVipIv.isVisible = pai?.vipStatus ?: false
                    gameVipIv.isVisible = game?.vipStatus ?: false
                    // Copies the playerId from the seat arguments rather than the id shown in the
                    // text.
                    mtChatUserid.setThrottledClickListener {
                        dismissAllowingStateLoss()
                        context?.let {
                            val playerId = mic?.playerId ?: ""
                            with(DeviceTools) { it.copyToClipboard(playerId) }
                        }
                        showToast("复制成功")
                    }
                    // Closes an open RoomAudienceSheetDialog as well as this sheet. Then it opens
                    // the gift dialog aimed at this buddy with the party send source.
                    sendGift.setThrottledClickListener {
                        activity?.let { act ->
                            RoomAudienceSheetDialog.findDialog(act)?.dismissAllowingStateLoss()
                            dismissAllowingStateLoss()
                            val sendUser = SimpleUser(buddy.playerId, buddy.avatar)
                            GiftPropBottomDialog.show(
                                activity = act,
                                user = sendUser,
                                sendSource = SendSource.PARTY_SOURCE.sourceType
                            )
                        }
                    }
                    sendMsg.setThrottledClickListener {
                        dismissAllowingStateLoss()
                        // Built from the fragment's context. FLAG_ACTIVITY_REORDER_TO_FRONT brings
                        // an existing chat activity forward instead of stacking another one.
                        val chatIntent = Intent(context, IMSessionChatActivity::class.java)
                        chatIntent.putExtra("playerId", mic?.playerId)
                        chatIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (context !is Activity) {
                            chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        startActivity(chatIntent)
                    }
                    // The two buttons swap styles, so only one is filled. A followed user gets the
                    // filled chat button and an outlined follow button; otherwise the follow
                    // button is filled.
                    if (buddy.isFollow == 1) {
                        fllowUser.setBackgroundResource(R.drawable.voice_gift_count_item_unchecked_background)
                        tvFollowIcon.setImageResource(R.drawable.voice_favor_btn_fllowed_icon)
                        tvFollow.setTextColor(Color.parseColor("#fddc2a"))
                        tvFollow.text = "已关注"

                        sendMsg.setBackgroundResource(R.drawable.voice_like_button_background_shap)
                        tvSendMsg.setTextColor(Color.parseColor("#000000"))
                        sendMsgIcon.setImageResource(R.drawable.voice_talk_btn_icon_black)

                    } else {
                        fllowUser.setBackgroundResource(R.drawable.voice_like_button_background_shap)
                        tvFollowIcon.setImageResource(R.drawable.voice_favor_btn_icon)
                        tvFollow.setTextColor(Color.parseColor("#000000"))
                        tvFollow.text = "关注"
                        sendMsg.setBackgroundResource(R.drawable.voice_gift_count_item_unchecked_background)
                        tvSendMsg.setTextColor(Color.parseColor("#fddc2a"))
                        sendMsgIcon.setImageResource(R.drawable.voice_talk_btn_icon_yellow)
                    }
                    // The follow state is the one captured from this buddy. The sheet closes, so
                    // it never shows the toggled state itself.
                    fllowUser.setThrottledClickListener {
                        dismissAllowingStateLoss()
                        if (buddy.isFollow == 1) {
                            viewModel.cancelFollow(buddy.playerId)
                        } else {
                            viewModel.follow(buddy.playerId)
                        }
                    }
                    // Opens the more dialog with the player id and a report URL filled with the
                    // room id and player id.
                    voiceInfoMore.setThrottledClickListener {
                        activity?.let { act ->
                            val playerId = buddy.playerId
                            // The filled-in template is formatted a second time without arguments
                            val url =
                                WebViewHandlerHelper.reportUrlTemplate.format(viewModel.getRoomId(), buddy.playerId)
                                    .format()
                            RoomMicMoreDialog.show(act, playerId, url)
                        }
                    }
                }

            }
        }

        // Tied to the view lifecycle, so the work is cancelled when the view is destroyed. The
        // suspend calls run one after another: badges, then personal gift stats, then group
        // totals.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            val playerId = mic?.playerId ?: ""
            // Returns null on failure, which produces an empty badge list.
            val badgeRes = viewModel.fetchEquippedBadges(type = 2, targetId = playerId).getOrNull()
            // Resolve each badge id to its icon url from the local resource table
            val badges = badgeRes?.map {
                // map is inline, so withContext can suspend inside it. Each non-empty id is looked
                // up on the IO dispatcher. Empty ids, failed JSON parses and records without an
                // icon all become "".
                if (!it.isNullOrEmpty()) {
                    withContext(Dispatchers.IO) {
                        val database = AppDatabase.getInstance(BaseApp.app)
                        val dao = database.getResourceInfoDao()
                        val json = dao.getResourceByPid(it)
                        try {
                            val type = object : TypeToken<ResInfo>() {}.type
                            Gson().fromJson<ResInfo>(json, type)
                        } catch (e: Exception) {
                            Log.e("siy", Log.getStackTraceString(e))
                            null
                        }
                    }
                } else {
                    null
                }?.icon ?: ""
            } ?: emptyList()
            // Drops the empty strings. For ids a, "" and b, where b fails to parse, the list
            // a-icon, "", "" becomes just a-icon.
            showUserBadges(badges.filterNot { it.isEmpty() })
            // Asks for the stats the local user sees for the seat's player. Null data skips the
            // whole stats section.
            val data = viewModel.getUserGiftStats(
                VoiceBuddyFactory.buddy.playerId,
                playerId, 1
            ).data

            data?.run {
                binding?.run {
                    // Each level count shows as its number, or as blank text when it is null.
                    statsLevel1Tv.text = level1AlbumLightCount?.toString() ?: ""
                    statsLevel2Tv.text = level2AlbumLightCount?.toString() ?: ""
                    statsLevel3Tv.text = level3AlbumLightCount?.toString() ?: ""
                    statsLevel4Tv.text = level4AlbumLightCount?.toString() ?: ""
                    statsLevel5Tv.text = level5AlbumLightCount?.toString() ?: ""
                    statsLevel6Tv.text = level6AlbumLightCount?.toString() ?: ""
                    // Missing counts count as 0. For example, 3, null, 2, 0, null and 1 add up to
                    // 6.
                    val userStats = (level1AlbumLightCount ?: 0) + (level2AlbumLightCount ?: 0) + (level3AlbumLightCount
                        ?: 0) + (level4AlbumLightCount ?: 0) + (level5AlbumLightCount ?: 0) + (level6AlbumLightCount
                        ?: 0)

                    // Adds totalAlbumCount over every group entry, with a null count taken as 0.
                    val all =
                        viewModel.getUserGroupStats(giftType = 1).data?.list?.sumOf { it.totalAlbumCount ?: 0 }
                    // The personal total is drawn white at 14 dp, followed by a slash and the
                    // group total in the default style, for example 6/40.
                    statsNum.text =
                        userStats.toString()
                            .setSpan(arrayOf(ColorSpan(Color.WHITE), AbsoluteSizeSpan(14, true)))
                            .addSpan("/${all}")
                }

            }
        }
    }

    /**
     * A new Flexbox layout manager is set on each call. Its rows wrap and are centred, and the
     * divider uses colour 0 with a size of 4 and the dp flag set.
     */
    private fun showUserBadges(badges: List<String>) {
        binding?.run {
            badgesRv.run {
                layoutManager = FlexboxLayoutManager(activity).apply {
                    flexDirection = FlexDirection.ROW
                    flexWrap = FlexWrap.WRAP
                    justifyContent = JustifyContent.CENTER
                }
                divider {
                    orientation = DividerOrientation.HORIZONTAL
                    setColor(0)
                    setDivider(4, true)
                }.setup {
                    addType<String>(com.cyvenor.groot.base.R.layout.voice_simple_imageview_layout)
                    onBind {
                        // Each model is an icon URL, loaded into the simple image layout.
                        val model = getModel<String>()
                        val binding = getBindingOrNull<VoiceSimpleImageviewLayoutBinding>()
                        binding?.run {
                            backgroundIv.loadUrl(model)
                        }
                    }
                }.models = badges
            }
        }
    }

    /**
     * ForceMute, ForceUnMute and KickOff find the seat again in the current merged room data, and
     * do nothing if it is not found. The other actions use the mic carried by the action.
     */
    private fun performMicAction(action: MicAction) {
        when (action) {
            is ForceMute -> {
                findMicByPlayerId(mic?.playerId)?.let {
                    viewModel.setMicMuted(true, it)
                }
            }

            is ForceUnMute -> {
                findMicByPlayerId(mic?.playerId)?.let {
                    viewModel.setMicMuted(false, it)
                }
            }

            is KickOff -> {
                // Sends the click tracking event for the seat before it asks the view model to
                // remove that seat.
                findMicByPlayerId(mic?.playerId)?.let {
                    TrackEventHelper.instance.reportMic(
                        MicReport(
                            `$element_id` = "click",
                            `$event_name` = VoiceRoomDataReportType.cut_mic.type,
                            room_id = viewModel.getRoomId(),
                            up_uid = it.playerId,
                            live_id = viewModel.getAuthorId(),
                            guildId = viewModel.partyRoomMerged.value?.guildId,
                        )
                    )
                    viewModel.kickOffMic(it)
                }
            }

            is KickRoom -> {
                // A null playerId is sent as an empty string.
                viewModel.kickOutRoom(action.mic.playerId ?: "")
            }

            is Lock -> {
                // Lock, Mute, OffMic, TransMic, UnLock and UnMute pass their own mics straight to
                // the view model.
                viewModel.lockMic(action.mic)
            }

            is Mute -> {
                viewModel.setMicMuted(true, action.mic)
            }

            is OffMic -> {
                viewModel.offMic(action.mic)
            }

            is TransMic -> {
                viewModel.transMic(action.oldMic, action.newMic)
            }

            is UnLock -> {
                viewModel.unlockMic(action.mic)
            }

            is UnMute -> {
                viewModel.setMicMuted(false, action.mic)
            }

            is UpMic -> {
            }

            is InviteMic -> {
                // The current room id is the channel. The second argument is null.
                val channelId = viewModel.getRoomId()
                viewModel.inviteMic(channelId, null, action.mic.playerId ?: "")
            }

            is SetAdmin -> {
                // SetAdmin and CancelAdmin call the same method and differ only in type, 0 for
                // SetAdmin and 1 for CancelAdmin.
                viewModel.setAdmin(action.mic.playerId ?: "", type = 0)
            }

            is CancelAdmin -> {
                viewModel.setAdmin(action.mic.playerId ?: "", type = 1)
            }
        }
    }

    /**
     * Returns null for a null or empty id, because ifEmpty runs the return. Otherwise it searches
     * the current micList for a seat whose playerId equals this sheet's mic playerId. The argument
     * is only checked for emptiness, and every caller passes that same id.
     */
    private fun findMicByPlayerId(playerId: String?): RoomMic? {
        playerId.orEmpty().ifEmpty { return null }
        // A null merged-room value or a null micList gives null.
        viewModel.partyRoomMerged.value?.let {
            it.micList?.find { mic?.playerId == it.playerId }?.run {
                return@findMicByPlayerId this
            }
        }
        return null
    }

    /**
     * Inflates without attaching to the container.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VoiceDialogMicManagerBinding {
        return VoiceDialogMicManagerBinding.inflate(
            inflater, container, false
        )
    }
}
