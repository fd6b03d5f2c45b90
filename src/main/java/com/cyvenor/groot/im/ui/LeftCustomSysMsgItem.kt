/*
 * Shows an incoming custom system message. render stores the message, its predecessor and the
 * bubble id, and draws the avatar, top and bottom areas through BaseMsgItem. It then fills the
 * text and an optional game-invite card from the message's extension JSON. eventBind attaches a
 * container click handler that receives the current model, so render must run before any click.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewbinding.ViewBinding
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.setSafeClickListener
import com.cyvenor.groot.arch.viewbinding.viewGroupViewBinding
import com.cyvenor.groot.im.databinding.ImChatLeftMainCustomSysMsgBinding
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import org.json.JSONObject

class LeftCustomSysMsgItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val isFromMy: Boolean = false
) : BaseMsgItem(context, attrs) {

    /**
     * 实现 BaseMsgItem 方法
     */
    override fun isFromMy(): Boolean = isFromMy

    private val binding by viewGroupViewBinding(ImChatLeftMainCustomSysMsgBinding::inflate)

    /**
     * Exceptions thrown by the callback are caught and dropped.
     */
    fun eventBind(block: (MgImMessage, ViewBinding) -> Unit) {
        binding.containerMsg.setSafeClickListener {
            runCatching {
                block(model, binding)
            }
        }
    }

    fun render(
        model: MgImMessage,
        prevModel: MgImMessage?,
        userBubbleId: String?
    ) {
        // Stored first because renderSelf and the eventBind click handler both read model.
        this.model = model
        this.prevModel = prevModel
        this.userBubbleId = userBubbleId

        renderAvatar(binding.containerAvatar)
        renderTopArea(binding.topArea)
        renderBottomArea(binding.bottomArea)
        renderSelf()
    }

    private fun renderSelf() {
        binding.apply {
            tvMsg.text = ""
            cardGameInviteContainer.visibility = View.GONE
            // 解析扩展字段，失败时静默忽略
            runCatching {
                val json = JSONObject(model.extension)
                val cnt = json.optString("cnt", "")
                // A missing "nty" defaults to 1, so only an explicit 3 with an "act" object shows
                // the card, and a missing "cnt" leaves the text empty.
                val notifyTyp = json.optInt("nty", 1)
                val act = json.optJSONObject("act")

                tvMsg.text = cnt
                if (notifyTyp == 3 && act != null) {
                    binding.cardGameInviteContainer.visibility = View.VISIBLE
                    ivGameLog.loadUrl(act.optString("timg"))
                    tvCardMsgTitle.text = act.optString("title")
                } else {
                    binding.cardGameInviteContainer.visibility = View.GONE
                }
            }
        }
    }
}
