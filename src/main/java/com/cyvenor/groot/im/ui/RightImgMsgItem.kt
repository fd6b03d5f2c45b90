/*
 * Shows one image message in a chat list, with the side set by the constructor flag, which
 * defaults to true. Its flow is the same as the emoji item's, but the body is drawn with
 * renderImage and it has its own binding type. render stores the message, previous message and
 * bubble id, then fills each area in turn. eventBind routes status and image taps to one callback
 * that also gets the binding.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.viewbinding.viewGroupViewBinding
import com.cyvenor.groot.im.databinding.ImChatRightMainImgBinding
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

class RightImgMsgItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val isFromMy: Boolean = true
) : BaseMsgItem(context, attrs) {
    private val binding by viewGroupViewBinding(ImChatRightMainImgBinding::inflate)
    override fun isFromMy(): Boolean = isFromMy
    fun eventBind(block: (MgImMessage, ImChatRightMainImgBinding, MsgItemEventType) -> Unit) {

        binding.tvStatus.setThrottledClickListener {
            // A status tap gives the model deliveryState 1 and swaps the status view for the
            // progress view before it reports SEND_FAILED. The view change is visible before the
            // callback does any work.
            model.deliveryState = 1
            binding.tvStatus.visibility = View.INVISIBLE
            binding.progressIm.visibility = View.VISIBLE
            block.invoke(model, binding, MsgItemEventType.SEND_FAILED)
        }

        // A throttled image tap reports IMG_CLICK with whichever message was rendered last.
        binding.ivMsgImg.setThrottledClickListener {
            block.invoke(model, binding, MsgItemEventType.IMG_CLICK)
        }
    }

    fun render(
        model: MgImMessage,
        prevModel: MgImMessage?,
        userBubbleId: String?
    ) {
        // These assignments must come before the helpers, because the helpers take only views.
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
        renderImage(
            binding.ivMsgImg
        )
    }
}
