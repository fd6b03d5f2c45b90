/*
 * A RecyclerView whose top fading-edge strength is always 0, so only the bottom edge can fade when
 * fading edges are enabled.
 */
package com.cyvenor.groot.voice.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class BottomFadingEdgeScrollView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(ctx, attrs, defStyleAttr) {

    // Only the bottom edge fades
    override fun getTopFadingEdgeStrength(): Float {
        return 0f
    }
}
