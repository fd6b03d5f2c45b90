/*
 * The room's mic seats: a grid of Room2DMicView items (voice_item_room_2d_mic), one per RoomMic.
 * A seat's volume wave and emoji are set on its model and the seat is drawn again; a click on a
 * seat goes to the listener with the seat's holder.
 */
package com.cyvenor.groot.voice.ui.view.mic

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.ui.view.OnItemClickListener

class Room2DMicLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RecyclerView(context, attrs) {

    private var itemClickListener: OnItemClickListener<RoomMic>? = null

    private val micAdapter: BindingAdapter = grid(SPAN_COUNT).setup {
        addType<RoomMic>(R.layout.voice_item_room_2d_mic)
        onBind {
            (itemView as? Room2DMicView)?.binding(getModel(), modelPosition)
            itemView.setOnClickListener { itemClickListener?.onItemClick(this) }
        }
    }

    fun onItemClickListener(listener: OnItemClickListener<RoomMic>) {
        itemClickListener = listener
    }

    fun onInitMic(micList: List<RoomMic>) {
        micAdapter.models = micList
    }

    private fun mics(): List<RoomMic> = micAdapter.models?.filterIsInstance<RoomMic>() ?: emptyList()

    /** [volume] of the seat held by [playerId], 0-255 as the engine reports it, in four steps. */
    fun updateVolume(playerId: String?, volume: Int) {
        val index = mics().indexOfFirst { it.haveMember() && it.playerId == playerId }
        if (index < 0) return
        val type = if (volume <= 0) 0 else (volume * 4 / 256 + 1).coerceAtMost(4)
        val mic = mics()[index]
        if (mic.audioVolumeType != type) {
            mic.audioVolumeType = type
            micAdapter.notifyItemChanged(index)
        }
    }

    fun updateMicEmoji(playerId: String?, emojiUrl: String?) {
        val index = mics().indexOfFirst { it.haveMember() && it.playerId == playerId }
        if (index < 0) return
        mics()[index].micEmoji = emojiUrl
        micAdapter.notifyItemChanged(index)
    }

    companion object {
        private const val SPAN_COUNT = 4
    }
}
