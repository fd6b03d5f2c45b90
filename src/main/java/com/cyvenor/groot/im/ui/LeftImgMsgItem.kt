/*
 * Shows an incoming image message in the same flow as the emoji item. render stores the message,
 * its predecessor and the bubble id, draws the avatar, top and bottom areas, and then draws the
 * picture with renderImage.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.util.AttributeSet
import com.cyvenor.groot.arch.setSafeClickListener
import com.cyvenor.groot.arch.viewbinding.viewGroupViewBinding
import com.cyvenor.groot.im.databinding.ImChatLeftMainImgBinding
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

class LeftImgMsgItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val isFromMy: Boolean = false
) : BaseMsgItem(context, attrs) {

    /**
     * 实现 BaseMsgItem 方法
     */
    override fun isFromMy(): Boolean = isFromMy

    private val binding by viewGroupViewBinding(ImChatLeftMainImgBinding::inflate)

    fun eventBind(block: (MgImMessage, ImChatLeftMainImgBinding, MsgItemEventType) -> Unit) {
        // model is read when the tap happens, so one listener reports whatever message the latest
        // render stored, even after the view is rebound.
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
        renderImage(binding.ivMsgImg)
    }
}
