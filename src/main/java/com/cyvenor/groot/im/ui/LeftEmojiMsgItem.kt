/*
 * Shows an incoming emoji message. render saves the message, its predecessor and the bubble id,
 * then draws the avatar, top and bottom areas and the emoji through BaseMsgItem helpers. eventBind
 * forwards image taps to a callback with the current model, the binding and IMG_CLICK.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.util.AttributeSet
import com.cyvenor.groot.arch.setSafeClickListener
import com.cyvenor.groot.arch.viewbinding.viewGroupViewBinding
import com.cyvenor.groot.im.databinding.ImChatLeftMainEmojiBinding
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

class LeftEmojiMsgItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val isFromMy: Boolean = false
) : BaseMsgItem(context, attrs) {

    /**
     * 实现 BaseMsgItem 方法
     */
    override fun isFromMy(): Boolean = isFromMy

    private val binding by viewGroupViewBinding(ImChatLeftMainEmojiBinding::inflate)

    fun eventBind(block: (MgImMessage, ImChatLeftMainEmojiBinding, MsgItemEventType) -> Unit) {
        // The callback is not wrapped in runCatching here, unlike the custom system item, so its
        // exceptions are not caught.
        binding.ivMsgImg.setSafeClickListener {
            block(model, binding, MsgItemEventType.IMG_CLICK)
        }
    }

    fun render(
        model: MgImMessage,
        prevModel: MgImMessage?,
        userBubbleId: String?
    ) {
        this.model = model
        this.prevModel = prevModel
        this.userBubbleId = userBubbleId

        renderAvatar(binding.containerAvatar)
        renderTopArea(binding.topArea)
        renderBottomArea(binding.bottomArea)
        renderEmoji(binding.ivMsgImg)
    }
}
