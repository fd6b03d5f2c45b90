/*
 * Draws the top bar of a voice chat room: name, id, type, owner avatar, follow button, a music or
 * game switch entry, the player count and a three-slot rank strip. onChatroomInfo fills most views
 * from a PartyRoomMsg snapshot. The rank strip is refreshed separately: once the view is attached,
 * it observes rankTopUpdateLive on the activity-scoped VoiceRoomLivingViewModel. Taps go to the
 * OnLiveTopClickListener the host sets, except the room id, which is copied here.
 * updateRoomLiveTopView lets the host edit the binding directly.
 */
package com.cyvenor.groot.voice.ui.view.top

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelLazy
import com.bumptech.glide.Glide
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.appendDrawableRes
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.util.getFragmentActivity
import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.formatCompactCount
import com.cyvenor.groot.voice.bean.pai.formatWanCount
import com.cyvenor.groot.voice.databinding.VoiceViewRoomLiveTopBinding
import com.cyvenor.groot.voice.ext.DeviceTools
import com.cyvenor.groot.voice.ext.spannableFactory
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import com.cyvenor.groot.voice.imkit.manager.RoomRankTopUpdate
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel

class RoomLiveTopView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(ctx, attrs, defStyleAttr) {
    private lateinit var binding: VoiceViewRoomLiveTopBinding

    private var onLiveTopClickListener: OnLiveTopClickListener? = null
    private lateinit var roomDetailInfo: PartyRoomMsg
    /**
     * Resolved from the activity's ViewModelStore, so it is the same instance other
     * activity-scoped users see. It is null when no FragmentActivity is found; the game flag then
     * reads as false and no rank observer is set.
     */
    private val voiceRoomLivingViewModel: VoiceRoomLivingViewModel? by lazy {
        context.getFragmentActivity()?.let { activity ->
            ViewModelLazy(
                VoiceRoomLivingViewModel::class,
                { activity.viewModelStore },
                { activity.defaultViewModelProviderFactory }
            ).value
        }
    }

    init {
        init(ctx)
    }

    private fun init(context: Context) {
        // Every other method reads binding, so this inflation must run first, which the init block
        // guarantees.
        binding = VoiceViewRoomLiveTopBinding.bind(View.inflate(context, R.layout.voice_view_room_live_top, this))
        binding.tvRoomNotice.setThrottledClickListener {
            // The notice pointer is hidden on the first tap, and nothing here shows it again.
            binding.tvRoomNoticePointer.isInvisible = true
            onLiveTopClickListener?.onNoticeClick(binding.tvRoomNotice)
        }

        binding.ivChatroomMore.setThrottledClickListener {
            onLiveTopClickListener?.onMoreClick(binding.ivChatroomMore)
        }

        binding.ivChatroomBack.setThrottledClickListener {
            onLiveTopClickListener?.onCloseClick(binding.ivChatroomBack)
        }

        binding.voiceRoomLike.setThrottledClickListener {
            onLiveTopClickListener?.onFollowClick(binding.voiceRoomLike)

        }

        binding.llBGN.setThrottledClickListener {
            onLiveTopClickListener?.onBgmClick(binding.llBGN)

        }

        binding.llGameSwitch.setThrottledClickListener {
            // The flag is read at tap time, so the listener gets the mode in effect then rather
            // than when the bar was filled.
            val isGameFlagEnabled = voiceRoomLivingViewModel?.isGameFlagEnabled ?: false
            onLiveTopClickListener?.onSwitchViewClick(binding.llGameSwitch, isGameFlagEnabled)
        }


        binding.mtChatroomGifts.setThrottledClickListener {
            onLiveTopClickListener?.onOnlineUserClick(binding.mtChatroomGifts)

        }

        binding.tvRoomTypell.setThrottledClickListener {
            onLiveTopClickListener?.onSettingClick(binding.tvRoomTypell)

        }

        binding.top3Vg.setThrottledClickListener {
            onLiveTopClickListener?.onRankClick(binding.top3Vg)

        }

        binding.tvRoomId.setThrottledClickListener {
            // The copied value is the displayed text, so it is whatever onChatroomInfo last set.
            with(DeviceTools) { context.copyToClipboard(binding.tvRoomId.text.toString()) }
            showToast("复制成功")
        }
    }

    /**
     * For names of 8 or more characters, the width is fixed to the measured width of their first
     * 8. A 12-character name therefore gets the width of its first 8, and the rest does not fit.
     * Shorter names go back to WRAP_CONTENT, which clears a fixed width left over from an earlier
     * long name.
     */
    private fun setMarqueeText(roomName: String) {
        binding.tvBGM.run {
            text = roomName
            if (roomName.length >= 8) {
                val roomNameWidth = paint.measureText(roomName.substring(0, 8))  // 设置宽度为8个汉字或英文字符的宽度
                val layoutParams = layoutParams
                layoutParams.width = roomNameWidth.toInt()
                setLayoutParams(layoutParams)
            } else {
                val layoutParams = layoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                setLayoutParams(layoutParams)
            }
        }
    }

    /**
     * Each successful emission rebuilds all three slots. A slot is shown only if RoomRankTopUpdate
     * yields an entry for it, with its avatar from av and its value from rv passed through
     * formatCompactCount. A failed result leaves the views as they were.
     */
    private fun setupObserver() {
        // The activity is the lifecycle owner, so updates follow the activity's lifecycle rather
        // than this view's detachment.
        val lifecycleOwner = context.getFragmentActivity() ?: return
        voiceRoomLivingViewModel?.rankTopUpdateLive?.observe(lifecycleOwner) { result ->
            result.onSuccess { data ->
                val rankTopMsg = data?.rankTop
                val first = rankTopMsg?.let { RoomRankTopUpdate(it).getFirst() }
                val second = rankTopMsg?.let { RoomRankTopUpdate(it).getSecond() }
                val third = rankTopMsg?.let { RoomRankTopUpdate(it).getThird() }
                // For example, data with only a first entry shows the strip with slot 1 and hides
                // slots 2 and 3. Null data or a null rankTop hides the whole strip.
                binding.top3Vg.isVisible = first != null || second != null || third != null

                binding.top1.isVisible = first != null
                binding.top1Img.loadUrl(first?.av)
                binding.top1Txt.text = first?.rv?.let { it.formatCompactCount() }

                binding.top2.isVisible = second != null
                binding.top2Img.loadUrl(second?.av)
                binding.top2Txt.text = second?.rv?.let { it.formatCompactCount() }

                binding.top3.isVisible = third != null
                binding.top3Img.loadUrl(third?.av)
                binding.top3Txt.text = third?.rv?.let { it.formatCompactCount() }
            }
        }
    }

    /**
     * The song name is used only when state is 10 and a name is present. A null state, any other
     * state or a null name all fall back to the default label.
     */
    private fun updateBGMContent(songName: String?, state: Int?) {
        var name = "音乐"
        if (state != null && state == 10 && songName != null) {
            name = songName
        }
        setMarqueeText(name)
    }

    /**
     * With the game flag on, the label counts occupied seats over all seats: 3 occupied of 8 gives
     * 3/8, and a null micList gives 0/0. With the flag off, the label gets an icon appended
     * instead.
     */
    private fun updateGameSwitchContent(voiceRoomModel: PartyRoomMsg) {
        val isGameFlagEnabled = voiceRoomLivingViewModel?.isGameFlagEnabled ?: false
        if (isGameFlagEnabled) {
            val allMicList = voiceRoomModel.micList ?: emptyList()
            val haveMember = allMicList.filter { it.haveMember() }
            binding.tvGameSwitch.text = "显示麦位 ${haveMember.size}/${allMicList.size}"
        } else {
            val drawable = R.drawable.voice_back_game_icon
            binding.tvGameSwitch.text = "游戏公屏".appendDrawableRes(8388611, drawable)
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupObserver()
    }

    /**
     * This is the only place roomDetailInfo is set, and it is lateinit, so this must run before
     * anything reads it. Calling it again with a new snapshot refreshes the bar.
     */
    fun onChatroomInfo(voiceRoomModel: PartyRoomMsg) {
        roomDetailInfo = voiceRoomModel
        binding.tvRoomName.text = roomDetailInfo.roomName
        binding.tvRoomId.text = roomDetailInfo.roomId
        binding.tvRoomType.isVisible = true
        // Any mode other than 2 shows the same label as mode 1.
        binding.tvRoomType.text = when (voiceRoomModel.roomMode) {
            1 -> "扩列聊天"
            2 -> "趣味玩法"
            else -> "扩列聊天"
        }

        // an empty avatar falls back to the default one, a missing one stays null
        val avatarUrl = roomDetailInfo.ownerAvatar
            ?.ifEmpty { VoiceBuddyFactory.getBuddy().getDefaultAvatar() }
        // Loading with the application context means the request is not bound to the host screen's
        // lifecycle.
        Glide.with(BaseApp.app).load(avatarUrl).placeholder(R.drawable.default_user_avatar).into(binding.ivChatroomOwner)
        // The follow button is shown only for rooms not yet followed.
        binding.voiceRoomLike.isVisible = !voiceRoomModel.isFollowRoom()
        // Mode 1 shows only the music entry and mode 2 only the game switch, each only while the
        // room is playing. Other modes leave both entries as they were.
        when (voiceRoomModel.roomMode) {
            1 -> {
                binding.llBGN.isVisible = voiceRoomModel.roomIsPlaying()
                binding.llGameSwitch.isVisible = false
                updateBGMContent(voiceRoomModel.bgSongInfo?.songName, voiceRoomModel.bgSongInfo?.state)
            }
            2 -> {
                binding.llGameSwitch.isVisible = voiceRoomModel.roomIsPlaying()
                binding.llBGN.isVisible = false
                updateGameSwitchContent(voiceRoomModel)
            }
            else -> {}
        }

        val totalPlayerNum = roomDetailInfo.totalPlayerNum
        // Counts of zero or below hide both the count and the rank strip. Setting top3Vg here also
        // overrides the rank observer's last decision until its next emission.
        if (totalPlayerNum > 0) {
            binding.mtChatroomGifts.isVisible = true
            binding.top3Vg.isVisible = true
            val totalPlayer = totalPlayerNum.formatWanCount()
            // The formatted count is followed by a one-character unit suffix, and the span over
            // index 0 to 1 draws that character at 9dp.
            binding.mtChatroomGifts.text = SpannableStringBuilder(totalPlayer).append(
                spannableFactory.newSpannable("人").apply {
                    setSpan(AbsoluteSizeSpan(9, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            )
        } else {
            binding.mtChatroomGifts.isVisible = false
            binding.top3Vg.isVisible = false
        }

        // While the room is playing, the more button replaces the back button; otherwise only back
        // is shown.
        if (voiceRoomModel.roomIsPlaying()) {
            binding.ivChatroomMore.isVisible = true
            binding.ivChatroomBack.isVisible = false
        } else {
            binding.ivChatroomMore.isVisible = false
            binding.ivChatroomBack.isVisible = true
        }
    }

    fun setOnLiveTopClickListener(onLiveTopClickListener: OnLiveTopClickListener) {
        this.onLiveTopClickListener = onLiveTopClickListener
    }

    /**
     * Runs the caller's block with the binding as receiver. Changes made this way can be
     * overwritten by the next onChatroomInfo call or rank emission.
     */
    fun updateRoomLiveTopView(bindingBuilder: VoiceViewRoomLiveTopBinding.() -> Unit) {
        binding.bindingBuilder()
    }
}
