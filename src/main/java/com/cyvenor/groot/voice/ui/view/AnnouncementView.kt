/*
 * A FrameLayout that inflates its own layout to show announcement text and a start-party button.
 * Button clicks go through a throttled listener to the callback set by setStartPartyListener.
 */
package com.cyvenor.groot.voice.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.voice.R

class AnnouncementView @JvmOverloads constructor(
        ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(ctx, attrs, defStyleAttr) {

    private val tvAnnouncement: TextView by lazy { findViewById(R.id.tvAnnouncement) }
    private val tvStartPartyRoom: TextView by lazy { findViewById(R.id.tvStartPartyRoom) }
    private var startPartyListener: ((AnnouncementView) -> Unit)? = null

    init {
        // The layout must be inflated before either lazy lookup is first read, or findViewById
        // would find nothing.
        View.inflate(context, R.layout.announcement_view_layout, this)
        tvStartPartyRoom.setThrottledClickListener(3000) {
            // With no listener set, the click does nothing; the view itself is passed so the
            // caller can read or toggle it.
            startPartyListener?.invoke(this)
        }
    }

    fun setAnnouncement(text: String) {
        tvAnnouncement.text = text
    }

    fun getAnnouncement() = tvAnnouncement.text.toString()

    fun setStartPartyRoom(enable: Boolean) {
        // A disabled TextView receives no clicks, so the listener cannot fire.
        tvStartPartyRoom.isEnabled = enable
    }

    fun setStartPartyListener(action: (AnnouncementView) -> Unit) {
        this.startPartyListener = action
    }
}
