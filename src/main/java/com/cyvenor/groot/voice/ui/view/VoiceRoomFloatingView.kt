/*
 * Inflates a layout with an icon view, spins that icon at constant speed while the view is
 * attached to a window, and loads a room icon URL into the same view through Glide.
 */
package com.cyvenor.groot.voice.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.voice.R

class VoiceRoomFloatingView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.voice_only_image_layout, this)
    }

    /**
     * A new rotation is loaded on each call, and if the layout has no such view nothing starts.
     */
    private fun startAnimation() {
        val rotate = AnimationUtils.loadAnimation(
            context,
            R.anim.voice_floating_button_rotate
        )
        val lin = LinearInterpolator() //匀速
        rotate.interpolator = lin
        findViewById<View>(R.id.siv_voice_icon)?.let {
            it.startAnimation(rotate)
        }
    }

    private fun stopAnimation() {
        findViewById<View>(R.id.siv_voice_icon)?.clearAnimation()
    }

    /**
     * Starting on attach and clearing on detach leaves no animation running on a detached view.
     */
    override fun onAttachedToWindow() {
        startAnimation()
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }

    /**
     * Lookup is deferred until first use, after init has inflated the layout, and returns the same
     * view the rotation targets.
     */
    private val voiceRoomImg: ImageView by lazy {
        findViewById<ImageView>(R.id.siv_voice_icon) as ImageView
    }

    fun setRoomIcon(url: String?) {
        Glide.with(BaseApp.app)
            .load(url)
            .placeholder(R.drawable.default_user_avatar)
            .into(voiceRoomImg)
    }

}
