/*
 * Renders a plain text chat message in the right-side bubble layout. render stores the message,
 * the previous message and the bubble id, then draws the shared avatar, top and bottom areas.
 * renderSelf then sets the status, text, bubble skin, text color and pendants. The class is open
 * and binding is public, so a subclass can call render and then change the same views.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.viewbinding.ViewBinding
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.util.ColorUtil
import com.cyvenor.groot.arch.viewbinding.viewGroupViewBinding
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.im.databinding.ImChatRightMainTextBinding
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

open class RightTextMsgItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    private val isFromMy: Boolean = true
) : BaseMsgItem(context, attrs) {


    override fun isFromMy(): Boolean = isFromMy


    val binding: ImChatRightMainTextBinding by viewGroupViewBinding(
        ImChatRightMainTextBinding::inflate
    )

    fun eventBind(block: (MgImMessage, ViewBinding, MsgItemEventType) -> Unit) {
        //重试
        binding.tvStatus.apply {
            setThrottledClickListener {
                // Retry sets delivery state 1 and shows the spinner in place of the status before
                // it invokes the callback with SEND_FAILED; unlike the invite item, tapping the
                // bubble does nothing.
                model.deliveryState = 1
                binding.tvStatus.visibility = View.INVISIBLE
                binding.progressIm.visibility = View.VISIBLE
                block.invoke(model, binding, MsgItemEventType.SEND_FAILED)
            }
        }
    }

    private fun renderSelf() {
        showMessageStatus(binding.tvStatus, binding.progressIm) {
            if (it.code == 7) {
                binding.bottomArea.tvMsg.visibility = View.GONE
            }
        }

        val subBubble = binding.containerInclude

        subBubble.tvMsg.text = model.content

        val bubble = GrootBaseCacheData.chatBubbles[userBubbleId]

        renderChatBubbleBg(subBubble.containerMsg, bubble)

        // The text color comes from the cached bubble's fontColor, with #131A1E passed to
        // ColorUtil as the fallback.
        val textColor = ColorUtil.parseColor(bubble?.fontColor ?: "", Color.parseColor("#131A1E"))
        subBubble.tvMsg.setTextColor(textColor)

        subBubble.run {
            renderChatPendant(
                ivLeftTop,
                ivRightTop,
                ivRightBottom,
                ivLeftBottom,
                bubble
            )
        }

    }

    open fun render(
        model: MgImMessage,
        prevModel: MgImMessage?,
        userBubbleId: String?
    ) {
        // renderSelf reads model and userBubbleId, so these are assigned before any drawing
        // starts.
        this.model = model
        this.prevModel = prevModel
        this.userBubbleId = userBubbleId
        renderAvatar(binding.containerAvatar)
        renderTopArea(binding.topArea)
        renderBottomArea(binding.bottomArea)
        renderSelf()
    }


}
