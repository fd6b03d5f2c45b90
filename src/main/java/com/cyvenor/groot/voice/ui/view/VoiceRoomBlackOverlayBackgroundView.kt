/*
 * Stacks a full-size, center-cropped image under a full-size translucent black layer, so any
 * picture a caller puts into imageView shows dimmed.
 */
package com.cyvenor.groot.voice.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

class VoiceRoomBlackOverlayBackgroundView @JvmOverloads constructor(
        ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr) {


    /**
     * Public so callers can load the picture; the overlay is a local and can't be reached after
     * construction.
     */
    val imageView: ImageView

    init {
        // Semi-transparent black layer drawn above the image
        val overlayView = View(ctx)
        overlayView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        overlayView.setBackgroundColor(Color.parseColor("#33000000"))

        imageView = ImageView(ctx)
        imageView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        // FrameLayout draws children in the order they are added, so the image goes first and the
        // overlay on top; swapping these would hide the dimming.
        addView(imageView)
        addView(overlayView)
    }
}
