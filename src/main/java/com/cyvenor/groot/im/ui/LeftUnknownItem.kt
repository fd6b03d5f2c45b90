/*
 * Shows a message of unsupported type by reusing the text item's layout and replacing its text
 * with a fixed placeholder.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

class LeftUnknownItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, private val isFromMy: Boolean = false
) : LeftTextMsgItem(context, attrs) {


    override fun isFromMy(): Boolean {
        return isFromMy
    }

    override fun render(
        model: MgImMessage, prevModel: MgImMessage?, userBubbleId: String?
    ) {
        // The base render runs first, so the placeholder overwrites the content it sets.
        super.render(model, prevModel, userBubbleId)
        binding.bottomArea.tvMsg.visibility = View.GONE
        binding.containerInclude.tvMsg.text = "[不支持的消息类型]"

    }

}
