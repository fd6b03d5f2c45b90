/*
 * Renders an invite card message in the right-side bubble layout and reports taps on it. render
 * stores the message, the previous message and the bubble id, then draws the avatar, top and
 * bottom areas. renderSelf then fills in the delivery status, bubble skin, corner pendants and the
 * card fields parsed from the message content. eventBind's listeners read model only when tapped,
 * so they act on the message from the latest render.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.viewbinding.ViewBinding
import com.google.gson.Gson
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.util.ColorUtil
import com.cyvenor.groot.arch.viewbinding.viewGroupViewBinding
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.im.databinding.ImChatRightMainInviteBinding
import com.cyvenor.im.sdk.base.bean.MGIMCard
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

class RightInviteMsgItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    private val isFromMy: Boolean = true
) : BaseMsgItem(context, attrs) {

    override fun isFromMy() = isFromMy
    private val binding: ImChatRightMainInviteBinding by viewGroupViewBinding(
        ImChatRightMainInviteBinding::inflate
    )

    fun eventBind(block: (MgImMessage, ViewBinding, MsgItemEventType) -> Unit) {
        //重试
        binding.tvStatus.apply {
            setThrottledClickListener {
                // Retry marks the message with delivery state 1 and swaps the status view for the
                // progress spinner before the callback runs, so the item shows progress while the
                // caller resends it.
                model.deliveryState = 1
                binding.tvStatus.visibility = View.INVISIBLE
                binding.progressIm.visibility = View.VISIBLE
                block.invoke(model, binding, MsgItemEventType.SEND_FAILED)
            }
        }
        //卡片邀请
        binding.containerInclude.containerMsg.setThrottledClickListener {
            block.invoke(model, binding, MsgItemEventType.CARD_INVITE)
        }
    }

    private fun renderSelf() {
        showMessageStatus(binding.tvStatus, binding.progressIm) {
            if (it.code == 7) {
                binding.bottomArea.tvMsg.visibility = View.GONE
            }
        }
        // The bubble is null when userBubbleId is null or missing from the cache, and that null is
        // passed on to the background, pendant and color steps.
        val bubble = GrootBaseCacheData.chatBubbles[userBubbleId]
        val containerInclude = binding.containerInclude

        renderChatBubbleBg(containerInclude.containerMsg, bubble)
        containerInclude.run {
            renderChatPendant(
                ivLeftTop,
                ivRightTop,
                ivRightBottom,
                ivLeftBottom,
                bubble
            )
        }

        try {
            // If the content is not valid card JSON, the exception is caught below, and the cover,
            // title and description are cleared.
            val card = Gson().fromJson(model.content, MGIMCard::class.java)
            containerInclude.ivGameLog.loadUrl(card.cardCoverUrl)
            containerInclude.tvCardMsgTitle.text = card.cardTitle
            containerInclude.tvCardMsgDetail.text = card.cardDesc

            //动态渲染
            val textColor = ColorUtil.parseColor(bubble?.fontColor ?: "", Color.parseColor("#131A1E"))
            // The detail text uses the title color with alpha factor 0.5f, so it shows as a
            // fainter shade of the same color.
            val secondTextColor = ColorUtil.withAlpha(textColor, 0.5f)
            containerInclude.tvCardMsgTitle.setTextColor(textColor)
            containerInclude.tvCardMsgDetail.setTextColor(secondTextColor)
        } catch (e: Throwable) {
            // a malformed card shows an empty cover, title and description
            containerInclude.ivGameLog.loadUrl(null)
            containerInclude.tvCardMsgTitle.text = ""
            containerInclude.tvCardMsgDetail.text = ""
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
        renderSelf()
    }
}
