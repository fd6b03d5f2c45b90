/*
 * Renders an incoming plain text message. render stores the message, previous message and bubble
 * id on the base item, draws the avatar, top and bottom areas, then calls renderSelf. renderSelf
 * puts the content in the bubble and styles it from the cached bubble. The class is open, with a
 * public binding and an open render, so subclasses can change views after the base render.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.cyvenor.groot.arch.util.ColorUtil
import com.cyvenor.groot.arch.viewbinding.viewGroupViewBinding
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.im.databinding.ImChatLeftMainTextBinding
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

open class LeftTextMsgItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
        private val isFromMy: Boolean = false
) : BaseMsgItem(context, attrs) {
    val binding: ImChatLeftMainTextBinding by viewGroupViewBinding(
        ImChatLeftMainTextBinding::inflate
    )


    private fun renderSelf() {
        binding.containerInclude.tvMsg.text = model.content
        // userBubbleId must already be set by render. An id with no cached entry gives a null
        // bubble, and the font colour input then becomes an empty string.
        val bubble = GrootBaseCacheData.chatBubbles[userBubbleId]
        renderChatBubbleBg(binding.containerInclude.containerMsg, bubble)
        val fontColor = bubble?.fontColor ?: ""
        val resolvedTextColor = ColorUtil.parseColor(fontColor, Color.parseColor("#131A1E"))
        binding.containerInclude.tvMsg.setTextColor(resolvedTextColor)
        renderChatPendant(
            binding.containerInclude.ivLeftTop,
            binding.containerInclude.ivRightTop,
            binding.containerInclude.ivRightBottom,
            binding.containerInclude.ivLeftBottom,
            bubble
        )
    }

    override fun isFromMy(): Boolean {
        return isFromMy
    }

    open fun render(
        model: MgImMessage, prevModel: MgImMessage?, userBubbleId: String?
    ) {
        // The fields are set before the render calls, because renderSelf reads them.
        this.model = model
        this.prevModel = prevModel
        this.userBubbleId = userBubbleId
        renderAvatar(binding.containerAvatar)
        renderTopArea(binding.topArea)
        renderBottomArea(binding.bottomArea)
        renderSelf()
    }


}
