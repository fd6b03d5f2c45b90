/*
 * Shows a message of an unsupported type by running the text item's full render and then changing
 * its views.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

class RightUnknownMsgItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    private val isFromMy: Boolean = true
) : RightTextMsgItem(context, attrs) {

    override fun isFromMy(): Boolean = isFromMy

    override fun render(
        model: MgImMessage,
        prevModel: MgImMessage?,
        userBubbleId: String?
    ) {
        super.render(model, prevModel, userBubbleId)
        // This runs after super.render, so these changes replace the message text and bottom-area
        // visibility that it just set.
        binding.bottomArea.tvMsg.visibility = View.GONE
        binding.containerInclude.tvMsg.text = "[不支持的消息类型]"

    }
}
