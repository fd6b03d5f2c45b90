/*
 * Renders an incoming invite card message. render stores the message, previous message and bubble
 * id on the base item, draws the avatar, top and bottom areas, then calls renderSelf. renderSelf
 * styles the bubble and fills the card by parsing the message content as JSON into MGIMCard. Text
 * colours follow the cached bubble's font colour. Clicks reach callers through eventBind, whose
 * callback reads the model at click time.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.google.gson.Gson
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.util.ColorUtil
import com.cyvenor.groot.arch.viewbinding.viewGroupViewBinding
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.im.databinding.ImChatLeftItemSubBubbleInviteBinding
import com.cyvenor.groot.im.databinding.ImChatLeftMainInviteBinding
import com.cyvenor.im.sdk.base.bean.MGIMCard
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

class LeftInviteMsgItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, private val isFromMy: Boolean = false
) : BaseMsgItem(context, attrs) {

    private val binding: ImChatLeftMainInviteBinding by viewGroupViewBinding(
        ImChatLeftMainInviteBinding::inflate
    )

    private fun renderSelf() {
        // The lookup uses the id assigned in render, so renderSelf must run after those
        // assignments. An id with no cached entry gives a null bubble, which is still passed to
        // both bubble renderers.
        val bubble = GrootBaseCacheData.chatBubbles[userBubbleId]
        renderChatBubbleBg(binding.containerInclude.containerMsg, bubble)

        val lt: ImageView = binding.containerInclude.ivLeftTop
        val rt: ImageView = binding.containerInclude.ivRightTop
        val rb: ImageView = binding.containerInclude.ivRightBottom
        val lb: ImageView = binding.containerInclude.ivLeftBottom
        renderChatPendant(lt, rt, rb, lb, bubble)
        // The card content is JSON; a parse or render failure empties the card below.
        fun ImChatLeftItemSubBubbleInviteBinding.doRender() = runCatching {
            model.let {
                // If parsing throws, the cover, title, detail and colour steps that follow are all
                // skipped.
                val imCard: MGIMCard = Gson().fromJson(it.content, MGIMCard::class.java)
                ivGameLog.loadUrl(imCard.cardCoverUrl)
                tvCardMsgTitle.text = imCard.cardTitle
                tvCardMsgDetail.text = imCard.cardDesc

                // When there is no bubble or no font colour, an empty string is handed to
                // parseColor together with the default colour.
                val fontColor = bubble?.fontColor ?: ""
                val primary =
                    ColorUtil.parseColor(fontColor, Color.parseColor("#131A1E"))
                // The detail line uses the title colour with alpha factor 0.5, so both lines
                // follow one bubble colour.
                val sub = ColorUtil.withAlpha(primary, 0.5f)
                tvCardMsgTitle.setTextColor(primary)
                tvCardMsgDetail.setTextColor(sub)
            }
        }
        // doRender is a local extension, so the card views inside it resolve against the included
        // sub-binding. A malformed card shows an empty cover, title and description.
        binding.containerInclude.doRender().onFailure {
            binding.containerInclude.run { ivGameLog.loadUrl(null); tvCardMsgTitle.text = ""; tvCardMsgDetail.text = "" }
        }
    }

    fun eventBind(block: (MgImMessage, ViewBinding, MsgItemEventType) -> Unit) {
        binding.containerInclude.containerMsg.setThrottledClickListener {
            // The callback gets the whole main binding and the CARD_INVITE type. model is read
            // when the click happens, so it reflects the latest render.
            block(model, binding, MsgItemEventType.CARD_INVITE)
        }
    }

    override fun isFromMy(): Boolean {
        return isFromMy
    }

    fun render(
        model: MgImMessage, prevModel: MgImMessage?, userBubbleId: String?
    ) {
        // These fields are assigned first because renderSelf reads model and userBubbleId.
        this.model = model
        this.prevModel = prevModel
        this.userBubbleId = userBubbleId
        renderAvatar(binding.containerAvatar)
        renderTopArea(binding.topArea)
        renderBottomArea(binding.bottomArea)
        renderSelf()
    }
}
