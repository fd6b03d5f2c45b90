/*
 * Renders one seat of a voice room: binding() takes a RoomMic and a seat number and sets the
 * avatar, avatar frame, one-shot emoji, nickname, mic tag, wave animation and shine count on views
 * inflated from the layout. Occupied and empty seats take separate branches, and the empty branch
 * hides the extras and resets the frame tag. View tags keyed by view ids remember the last frame
 * URL and any emoji still playing. Repeated binds of the same view therefore skip reloading an
 * unchanged frame and never cut a running emoji short.
 */
package com.cyvenor.groot.voice.ui.view.mic

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.github.penfeizhou.animation.FrameAnimationDrawable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.startImageOnce
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.bean.pai.formatLargeCount
import com.cyvenor.groot.voice.databinding.VoiceViewRoom2dMicBinding
import com.cyvenor.groot.voice.ext.decorateContent
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class Room2DMicView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(ctx, attrs, defStyleAttr) {
    /**
     * Assigned in init before any binding call, and every method reads it.
     */
    private lateinit var mBinding: VoiceViewRoom2dMicBinding

    init {
        init(ctx)
    }

    private fun init(context: Context) {
        // Inflating with this as the root attaches the layout's children to this ConstraintLayout,
        // and bind then maps those children.
        val view = inflate(context, R.layout.voice_view_room_2d_mic, this)
        mBinding = VoiceViewRoom2dMicBinding.bind(view)
    }

    /**
     * 开始麦波动画
     */
    private fun startMicWaveAnimation() {
        // stopMicWaveAnimation only acts when the drawable loaded here is a running
        // FrameAnimationDrawable.
        Glide.with(context).asDrawable().load("file:///android_asset/voice_sound_wave.png")
            .into(mBinding.ivMicTag)
    }


    private fun stopMicWaveAnimation() {
        val drawable = mBinding.ivMicTag.drawable
        // Other drawables, such as the transparent tag or the mute icon, are left untouched.
        if (drawable is FrameAnimationDrawable<*> && drawable.isRunning()) {
            drawable.stop()
        }
    }

    /**
     * Call once per seat refresh; posIndex is written as plain text into the index label at the
     * end of both branches.
     */
    @Throws(InterruptedException::class)
    fun binding(micInfo: RoomMic, posIndex: Int) {
        val nickName = micInfo.nickName

        mBinding.mtMicIndex.visibility = View.VISIBLE
        // Shine is hidden by default and is made visible again only at the end of the occupied
        // branch.
        mBinding.shineValue.visibility = View.INVISIBLE

        if (micInfo.haveMember()) {
            Glide.with(mBinding.ivMicInfo)
                .load(micInfo.avatar)
                .placeholder(R.drawable.default_user_avatar)
                .into(mBinding.ivMicInfo)

            //麦框
            //只有麦框变了，才重新修改tag
            val oldFrame = mBinding.ivAvatarFrame.getTag(R.id.ivAvatarFrame)
            // A null or empty afm skips the lookup and gives a null frame. runBlocking holds the
            // calling thread until the resource JSON is read and parsed, and a parse failure is
            // logged and yields null.
            val resInfo = micInfo.afm?.takeIf { it.isNotEmpty() }?.let {
                runBlocking {
                    withContext(Dispatchers.IO) {
                        val element = AppDatabase.getInstance(BaseApp.instance).resourceInfoDao()
                            .getResourceByPid(it)
                        try {
                            Gson().fromJson<ResInfo>(element, object : TypeToken<ResInfo>() {}.type)
                        } catch (e: Exception) {
                            Log.e("siy", Log.getStackTraceString(e))
                            null
                        }
                    }
                }
            }
            val newFrame = resInfo?.icon
            // The comparison uses the stored tag, so "a.png" followed by "a.png" reloads nothing,
            // and null followed by null changes nothing.
            if (oldFrame != newFrame) {
                mBinding.ivAvatarFrame.setTag(R.id.ivAvatarFrame, newFrame)
                if (newFrame.isNullOrEmpty()) {
                    mBinding.ivAvatarFrame.visibility = View.INVISIBLE
                } else {
                    mBinding.ivAvatarFrame.visibility = View.VISIBLE
                    Glide.with(mBinding.ivAvatarFrame).load(newFrame).into(mBinding.ivAvatarFrame)
                }
            }

            //麦表情
            val emojiKey = mBinding.ivMicEmoji.getTag(R.id.ivMicEmoji)
            // A non-null tag means an emoji is still playing, so a new one is not started over it.
            if (emojiKey == null) {
                val emojiUrl = micInfo.micEmoji
                if (emojiUrl.isNullOrEmpty()) {
                    mBinding.ivMicEmoji.visibility = View.GONE
                } else {
                    mBinding.ivMicEmoji.visibility = View.VISIBLE
                    mBinding.ivMicEmoji.setTag(R.id.ivMicEmoji, emojiUrl)
                    // Clearing the field on the model stops a later bind of the same RoomMic from
                    // replaying this emoji.
                    micInfo.micEmoji = null

                    mBinding.ivMicEmoji.startImageOnce(emojiUrl) {
                        Log.e("siy", "onAnimationEnd")
                        // Resetting the tag when playback ends lets the next bind start a fresh
                        // emoji.
                        mBinding.ivMicEmoji.visibility = View.GONE
                        mBinding.ivMicEmoji.setTag(R.id.ivMicEmoji, null)
                    }
                }
            } else {
                //还有未播完的换面表情，那么这里要刷新micInfo的状态
                micInfo.micEmoji = null
            }

            mBinding.mtMicUsername.visibility =
                if (nickName.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The nickname is decorated with the host and self flags, and the seat index is hidden
            // for the host seat or the current player's own seat.
            if (!micInfo.nickName.isNullOrEmpty()) {
                val hostMic = micInfo.isHostMic()
                val isSelf = VoiceBuddyFactory.buddy.playerId == micInfo.playerId
                val decorateContent = decorateContent(hostMic, isSelf, 0, micInfo.nickName, 0.8333333f)
                if (hostMic || isSelf) {
                    mBinding.mtMicIndex.visibility = View.GONE
                }
                mBinding.mtMicUsername.text = decorateContent
            }

            // 麦标(麦音、禁麦图标，这两个图标互斥，不能同时出现【错误的】)
            mBinding.ivMicTag.visibility = View.VISIBLE
            // State 10 clears the tag to transparent, while 20, 21 and every other value show the
            // mute icon.
            when (micInfo.micState) {
                10 -> {
                    // 麦正常状态，麦标清空
                    mBinding.ivMicTag.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
                }

                20 -> {
                    Glide.with(context).asDrawable().load(R.drawable.voice_ic_mic_mute_tag)
                        .into(mBinding.ivMicTag)
                }

                21 -> {
                    Glide.with(context).asDrawable().load(R.drawable.voice_ic_mic_mute_tag)
                        .into(mBinding.ivMicTag)
                }

                else -> {
                    Glide.with(context).asDrawable().load(R.drawable.voice_ic_mic_mute_tag)
                        .into(mBinding.ivMicTag)
                }
            }

            // The wave runs only when both conditions hold. For example, state 10 with volume type
            // 3 starts it, while state 10 with type 0 or state 20 with type 3 stops it.
            if (micInfo.micState == RoomMic.MIC_OPEN) {
                when (micInfo.audioVolumeType) {
                    1,
                    2,
                    3,
                    4,
                        -> {
                        startMicWaveAnimation()
                    }

                    else -> {
                        stopMicWaveAnimation()
                    }
                }
            } else {
                stopMicWaveAnimation()
            }

            mBinding.shineValue.visibility = View.VISIBLE
            // A null shine is shown as formatLargeCount(0).
            mBinding.shineValue.text = (micInfo.shine ?: 0L).formatLargeCount()

        } else {
            stopMicWaveAnimation()

            //麦上无人
            mBinding.ivMicTag.visibility = View.GONE
            mBinding.mtMicUsername.visibility =
                if (nickName.isNullOrEmpty()) View.GONE else View.VISIBLE

            //麦上无人，麦框就不要
            mBinding.ivAvatarFrame.visibility = View.INVISIBLE
            // Resetting the tag forces the frame to load when someone next takes the seat, even if
            // their frame URL matches the previous occupant's.
            mBinding.ivAvatarFrame.setTag(R.id.ivAvatarFrame, null)

            mBinding.ivMicEmoji.visibility = View.GONE

            // Slot state 20 shows the closed-seat icon, and 10 or any other value shows the
            // empty-seat icon.
            when (micInfo.micSlotState) {
                20 -> {
                    Glide.with(mBinding.ivMicInfo)
                        .load(R.drawable.voice_ic_mic_close)
                        .into(mBinding.ivMicInfo)
                }

                10 -> {
                    Glide.with(mBinding.ivMicInfo)
                        .load(R.drawable.voice_ic_mic_empty)
                        .into(mBinding.ivMicInfo)
                }

                else -> {
                    Glide.with(mBinding.ivMicInfo)
                        .load(R.drawable.voice_ic_mic_empty)
                        .into(mBinding.ivMicInfo)
                }
            }
        }

        // 麦标(麦禁序号默认显示再根据情况是否隐藏)
        mBinding.mtMicIndex.text = posIndex.toString()
    }
}
