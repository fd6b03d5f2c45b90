/*
 * A FrameLayout that inflates the flash match float layout, rotates its user background, and holds
 * one cached view under a fixed id so that view can be fetched again later.
 */
package com.cyvenor.groot.im.ui.flash.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cyvenor.groot.arch.attachToParent
import com.cyvenor.groot.gameteam.R

class FlashMatchFloatView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr) {
    private val VIEW_CACHE_TAG_KEY = R.id.float_view_cache_tag_key

    init {
        View.inflate(context, com.cyvenor.groot.im.R.layout.im_flash_match_float_layout, this)
    }

    private val userBg: View by lazy { findViewById(com.cyvenor.groot.im.R.id.user_bg) }

    /**
     * 旋转背景
     */
    fun rotationBackground(rotate: Float) {
        userBg.rotation = rotate
    }

    /**
     * 将缓存VIEW 设置到FLOATVIEW中管理
     */
    fun setCacheView(cacheView: View) {
        // Giving the view this fixed id is the only way restoreCacheView can find it again.
        cacheView.id = VIEW_CACHE_TAG_KEY
        // The 1x1 size keeps the cached view attached while it takes almost no room.
        cacheView.attachToParent(this, layoutParams= ViewGroup.LayoutParams(1, 1))
    }

    /**
     * 恢复被缓存的View
     */
    fun restoreCacheView(): View? {
        return findViewById(VIEW_CACHE_TAG_KEY)
    }
}
