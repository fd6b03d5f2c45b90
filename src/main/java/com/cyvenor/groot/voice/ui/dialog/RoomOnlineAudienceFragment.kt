/*
 * Shows a paged list of the room's online audience inside a parent sheet, and sends taps either to
 * a host's mic invitation or to a per-user management sheet. The activity-scoped living view model
 * supplies the merged room snapshot. That snapshot is copied into this fragment's audience view
 * model, so row binding can read owner, admin and mic state, while the audience view model pages
 * the list. onViewCreated builds the adapter, then registers observers, then resets paging. Room
 * events remove single players in place, and each new room snapshot rebinds every row.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.mutable
import com.drake.brv.utils.setup
import com.drake.spannable.addSpan
import com.drake.spannable.span.CenterImageSpan
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.appendDrawableRes
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.base.utils.Gender
import com.cyvenor.groot.base.utils.getStarlightLevelDrawable
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.base.utils.toGender
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.annotation.MicAction
import com.cyvenor.groot.voice.base.BaseViewBindingFragment
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.bean.pai.VoicePlayer
import com.cyvenor.groot.voice.databinding.VoiceDialogContributionAndAudienceBinding
import com.cyvenor.groot.voice.databinding.VoiceItemRoomAudienceListBinding
import com.cyvenor.groot.voice.ext.getBindingAdapterOrNull
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import com.cyvenor.groot.voice.utils.ImageTools
import com.cyvenor.groot.voice.vm.RoomOnlineAudienceViewModel
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class RoomOnlineAudienceFragment :
    BaseViewBindingFragment<VoiceDialogContributionAndAudienceBinding>() {

    /**
     * Shared with the hosting activity, so room snapshots and events are the same ones other
     * screens observe.
     */
    private val livingViewModel by activityViewModels<VoiceRoomLivingViewModel>()

    /**
     * 邀请麦位，主持人从某个麦位发起的邀请
     */
    val inviteMic by lazy {
        (parentFragment?.arguments?.getSerializable("inviteMic") as? RoomMic)
    }

    val audienceViewModel by viewModels<RoomOnlineAudienceViewModel>()

    /**
     * Reads through to the audience view model, where the snapshot observer keeps it current.
     */
    private val roomMsg: PartyRoomMsg?
        get() = audienceViewModel.roomMsg

    /**
     * A value of 1 selects invite mode on click; any other value, including a missing argument or
     * parent, falls back to 0 and the management sheet.
     */
    private val viewType by lazy { return@lazy parentFragment?.arguments?.getInt("viewType", 0) ?: 0 }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): VoiceDialogContributionAndAudienceBinding {
        return VoiceDialogContributionAndAudienceBinding.inflate(inflater, container, false)
    }

    /**
     * Configures the list once per view: refresh is disabled and only load-more asks the view
     * model for the next page. Rows are filled later by the audience observer.
     */
    fun initAudienceView() {
        audienceViewModel.roomMsg = livingViewModel.partyRoomMerged.value
        binding?.run {
            pageRefresh.setEnableRefresh(false)
            pageRefresh.setOnLoadMoreListener { audienceViewModel.loadNextPage() }

            rvAudienceList.linear().setup {
                addType<VoicePlayer>(R.layout.voice_item_room_audience_list)
                onBind {
                    val item = getModel<VoicePlayer>()
                    val binding = getBindingOrNull<VoiceItemRoomAudienceListBinding>()
                    if (binding != null) {
                        ImageTools.loadAvatar(binding.ivAudienceAvatar, item.avatar)

                        // 同步读取头像框资源
                        val afm = item.afm
                        // The frame id is looked up in the local resource table and parsed as
                        // JSON. Because of runBlocking, onBind waits for the result, so the frame
                        // is applied within the same bind. A parse failure is logged and treated
                        // as no frame, and a null or empty id skips the lookup.
                        val resInfo: ResInfo? = if (!afm.isNullOrEmpty()) {
                            runBlocking {
                                withContext(Dispatchers.IO) {
                                    val infoJson = AppDatabase.getInstance(BaseApp.getApp())
                                        .resourceInfoDao().findByPid(afm)
                                    try {
                                        Gson().fromJson<ResInfo>(infoJson, object : TypeToken<ResInfo>() {}.type)
                                    } catch (e: Exception) {
                                        Log.e("devlog", Log.getStackTraceString(e))
                                        null
                                    }
                                }
                            }
                        } else {
                            null
                        }
                        // When no frame is found, the frame view is cleared in this bind.
                        if (null != resInfo) {
                            ImageTools.loadAvatar(binding.ivUserIconFrame, resInfo.icon)
                        } else {
                            binding.ivUserIconFrame.setImageDrawable(null)
                        }

                        // A null sex or an unknown gender gives no icon, so the name is shown
                        // without the trailing span.
                        val gender = item.sex?.toGender() ?: Gender.Unknown
                        val sex: Int? = when (gender) {
                            Gender.Male -> {
                                Gender.Male.iconWithBg
                            }
                            Gender.Female -> {
                                Gender.Female.iconWithBg
                            }
                            Gender.Unknown -> {
                                null
                            }
                        }
                        // A space is added after the nickname so the gender icon span sits apart
                        // from the text.
                        binding.mtAudienceUsername.text = if (null != sex) {
                            (item.nickName + " ").addSpan("sex", CenterImageSpan(BaseApp.getApp(), sex))
                        } else {
                            "${item.nickName}"
                        }
                        // These flags come from the current room snapshot, not the list item, so
                        // they change whenever the snapshot observer calls notifyDataSetChanged.
                        val isOwner = item.playerId == roomMsg?.ownerId
                        val isAdmin = roomMsg?.isAdminByPlayerId(item.playerId) ?: false

                        // A player not found in the room yields -1; any index from 0 up counts as
                        // seated on a mic.
                        val playerIndex = roomMsg?.getPlayerByPlayerId(item.playerId)?.micIndex ?: -1
                        val isUpMic = playerIndex >= 0

                        val isSelf = (item.playerId == VoiceBuddyFactory.getBuddy().playerId)

                        // Tags are appended at the end in a fixed order: owner, admin, on-mic,
                        // self. For example, the owner seated on mic 0 viewing their own row gets
                        // the owner, on-mic and self tags. With no flags the text stays empty.
                        var textCompound: CharSequence = ""
                        if (isOwner) {
                            textCompound = textCompound.appendDrawableRes(
                                Gravity.END,
                                R.drawable.voice_icon_room_mic_owner_tag
                            )
                        }
                        if (isAdmin) {
                            textCompound = textCompound.appendDrawableRes(
                                Gravity.END, R.drawable.voice_icon_room_mic_admin_tag
                            )
                        }
                        if (isUpMic) {
                            textCompound = textCompound.appendDrawableRes(
                                Gravity.END, R.drawable.voice_icon_room_mic_up_tag
                            )
                        }
                        if (isSelf) {
                            textCompound = textCompound.appendDrawableRes(Gravity.END, R.drawable.voice_icon_room_self_tag)
                        }
                        binding.mtAudienceAction.text = textCompound

                        // A peerage of 0 or below hides the whole peerage block; a peerage of 5
                        // shows the level-5 icon with the text "5".
                        if (item.peerage > 0) {
                            binding.flPeerage.visibility = View.VISIBLE
                            binding.ivPeerageIcon.setImageResource(
                                item.peerage.getStarlightLevelDrawable()
                            )
                            binding.tvPeerage.text = item.peerage.toString()
                        } else {
                            binding.flPeerage.visibility = View.GONE
                        }

                        binding.paiVipIv.visibility = if (item.isPaiVip == true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                        binding.gameVipIv.visibility = if (item.isGameVip == true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                }

                onClick(R.id.audience_list_item) {
                    // 点击可打开主持人管理弹窗、打开头像信息以及主持人邀请
                    val item = getModel<VoicePlayer>()
                    // Invite mode sends the invite for the parent's mic and the tapped player,
                    // using empty strings when the room or player id is missing. It then closes
                    // the audience sheet whether or not an invite was sent.
                    if (viewType == 1) {
                        inviteMic?.let {
                            val playerId = item.playerId
                            val micIndex = it.micIndex
                            livingViewModel.inviteMic(
                                roomMsg?.roomId ?: "", micIndex, playerId ?: ""
                            )
                        }
                        (activity?.let { RoomAudienceSheetDialog.findDialog(it) }
                            ?.dismissAllowingStateLoss())
                    } else {
                        // Uses the latest snapshot from the living view model. The lookup by id,
                        // name and avatar yields the VoicePlayer from which the allowed actions
                        // are built. With no snapshot or no matching player, nothing opens.
                        val roomMsg = livingViewModel.partyRoomMerged.value
                        // 点击可打开主持人管理弹窗、打开头像信息
                        (roomMsg?.getPlayerByPlayerId(
                            item.playerId,
                            item.nickName,
                            item.avatar
                        ))?.let { voicePlayer ->
                            val micActions = MicAction.buildActions(voicePlayer, roomMsg)
                            activity?.let { a ->
                                RoomMicManagerSheetDialog.show(a, voicePlayer, micActions)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setupObserver() {
        // Each emission replaces the whole model list. The footer text depends only on size: 200
        // or more rows shows the 200-person note, while 37 rows shows the no-more text. hasMore
        // alone decides whether loading more stays enabled.
        audienceViewModel.audience.observe(viewLifecycleOwner) { (data, hasMore) ->
            binding?.rvAudienceList?.models = data
            if (hasMore) {
                if ((data.size) >= 200) {
                    binding?.listFooter?.updateTextNothing("仅展示前200人")
                } else {
                    binding?.listFooter?.updateTextNothing("没有更多数据")
                }
                binding?.pageRefresh?.finishLoadMore()
            } else {
                if ((data.size) >= 200) {
                    binding?.listFooter?.updateTextNothing("仅展示前200人")
                } else {
                    binding?.listFooter?.updateTextNothing("没有更多数据")
                }
                binding?.pageRefresh?.finishLoadMoreWithNoMoreData()
            }
        }
        // Collects room events for the view's lifetime; a successful event carries the id of a
        // player to drop from the list.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            livingViewModel.eventFlow.collect {
                if (it.isSuccess()) {
                    // 在此处移除掉对应在线人员
                    val playerId = it.data
                    val index = (binding?.rvAudienceList?.models
                        ?.indexOfFirst { data ->
                            (data as? VoicePlayer)?.playerId == playerId
                        } ?: -1)
                    // Removes the entry from the mutable model list and notifies just that
                    // position, so the page is not reloaded; ids not in the list are ignored.
                    if (index >= 0) {
                        binding?.rvAudienceList?.mutable?.removeAt(index)
                        binding?.rvAudienceList?.getBindingAdapterOrNull()?.notifyItemRemoved(index)
                        roomMsg?.totalPlayerNum
                    }
                }
            }
        }

        // Keeps the audience view model's snapshot current and rebinds every row, so the role and
        // mic tags follow room changes.
        livingViewModel.partyRoomMerged.observe(viewLifecycleOwner) {
            audienceViewModel.roomMsg = it
            binding?.rvAudienceList?.getBindingAdapterOrNull()?.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAudienceView()
        setupObserver()
        // Copies the snapshot again now that observers are registered. Paging is reset last, so
        // any page delivered after the reset reaches an observer that is already attached.
        audienceViewModel.roomMsg = livingViewModel.partyRoomMerged.value
        audienceViewModel.resetPageIndex()
    }
}
