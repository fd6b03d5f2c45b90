/*
 * Shows one emoji message in a chat list, with the side set by the constructor flag, which
 * defaults to true. Call render to point the item at a message and fill in its avatar, top and
 * bottom areas, send status and emoji. Call eventBind to route status and emoji taps to a single
 * callback. Both taps read the model field at click time, so a reused view reports the message it
 * last rendered.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.viewbinding.viewGroupViewBinding
import com.cyvenor.groot.im.databinding.ImChatRightMainEmojiBinding
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

class RightEmojiMsgItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val isFromMy: Boolean = true
) : BaseMsgItem(context, attrs) {
    private val binding by viewGroupViewBinding(ImChatRightMainEmojiBinding::inflate)
    override fun isFromMy(): Boolean = isFromMy
    /**
     * Registers throttled listeners on the status view and the emoji view, and both pass the
     * caller's block the current model, this binding and an event type.
     */
    fun eventBind(block: (MgImMessage, ImChatRightMainEmojiBinding, MsgItemEventType) -> Unit) {

        binding.tvStatus.setThrottledClickListener {
            // Before the callback runs, the model gets deliveryState 1 and a progress indicator
            // replaces the status view. INVISIBLE keeps the status view's layout space, so the
            // bubble does not shift.
            model.deliveryState = 1
            binding.tvStatus.visibility = View.INVISIBLE
            binding.progressIm.visibility = View.VISIBLE
            block.invoke(model, binding, MsgItemEventType.SEND_FAILED)
        }

        binding.ivMsgImg.setThrottledClickListener {
            block.invoke(model, binding, MsgItemEventType.IMG_CLICK)
        }
    }

    fun render(
        model: MgImMessage,
        prevModel: MgImMessage?,
        userBubbleId: String?
    ) {

        // Stores the message state before the rendering helpers run, since they receive only views
        // and must see the current message.
        this.model = model
        this.prevModel = prevModel
        this.userBubbleId = userBubbleId
        renderAvatar(
            binding.containerAvatar
        )
        renderTopArea(
            binding.topArea
        )
        renderBottomArea(
            binding.bottomArea
        )
        showMessageStatus(
            binding.tvStatus,
            binding.progressIm
        ) {
        }

        // The emoji is drawn last, after the avatar, top area, bottom area and status.
        renderEmoji(
            binding.ivMsgImg
        )
    }
}
