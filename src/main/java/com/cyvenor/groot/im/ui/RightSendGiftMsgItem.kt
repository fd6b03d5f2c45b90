/*
 * Draws one right-side chat row for a gift-sending message: render stores the message, the
 * previous message and the bubble id, then draws the avatar, top and bottom areas and finally the
 * gift card. The gift card reads the message extension JSON, parses its data into a gift record,
 * looks up that gift's resource info in the local database by pid, and fills the icon, name and
 * count. Text colors come from the user's chat bubble. eventBind is separate and connects the
 * status view's click to a caller-supplied handler.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.viewbinding.ViewBinding
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.util.ColorUtil
import com.cyvenor.groot.arch.util.jsonArrayToString
import com.cyvenor.groot.arch.viewbinding.viewGroupViewBinding
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.im.databinding.ImRightWidgetChatGiftBinding
import com.cyvenor.groot.im.ext.ExtCustomTypeStp
import com.cyvenor.groot.im.ext.StpSendGift
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray

class RightSendGiftMsgItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val isFromMy: Boolean = true,
): BaseMsgItem(context, attrs) {

    val binding by viewGroupViewBinding(ImRightWidgetChatGiftBinding::inflate)

    override fun isFromMy(): Boolean {
        return isFromMy
    }

    /**
     * The three fields must be assigned before any render step runs, because each step reads them
     * rather than taking parameters.
     */
    fun render(model: MgImMessage, prevModel: MgImMessage?, userBubbleId: String?) {
        this.model = model
        this.prevModel = prevModel
        this.userBubbleId = userBubbleId

        renderAvatar(binding.containerAvatar)
        renderTopArea(binding.topArea)
        renderBottomArea(binding.bottomArea)
        renderSelf()
    }

    private fun renderSelf() {
        showMessageStatus(binding.tvStatus, binding.progressIm) {
            // When the status callback reports code 7, the bottom message text is hidden.
            if (it.code == 7){
                binding.bottomArea.tvMsg.visibility = View.GONE
            }
        }

        // A missing or unknown bubble id gives a null bubble, and the background, pendant and font
        // color then use their defaults.
        val bubble = GrootBaseCacheData.chatBubbles[userBubbleId]
        val bubbleView = binding.containerInclude.containerMsg
        renderChatBubbleBg(bubbleView, bubble)
        val leftTop = binding.containerInclude.ivLeftTop
        val rightTop = binding.containerInclude.ivRightTop
        val rightBottom = binding.containerInclude.ivRightBottom
        val leftBottom = binding.containerInclude.ivLeftBottom
        renderChatPendant(leftTop, rightTop, rightBottom, leftBottom, bubble)
        with(binding.containerInclude){
            val stp = model?.extension?.let {
                // Any parse error yields null, which later ends rendering at the gift check.
                try { Gson().fromJson<ExtCustomTypeStp>(it, object : TypeToken<ExtCustomTypeStp>() {}.type) } catch (e: Exception) { null }
            }
            val gift = stp?.data?.let {
                val stpSendGift = try {
                    // The data field may already be a JSON string, a JSONArray, or another parsed
                    // object, so it is turned back into JSON text before the second parse.
                    val dataJson = when(it) {
                        is String -> it
                        is JSONArray -> it.jsonArrayToString()
                        else -> Gson().toJson(it)
                    }
                    Gson().fromJson<StpSendGift>(dataJson, object : TypeToken<StpSendGift>() {}.type)
                } catch (e: Exception) { null }
                stpSendGift
            }
            // Returning here leaves the icon, name and count views unchanged.
            gift ?: return
            var resInfo: ResInfo? = gift.pid?.takeIf { it.isNotEmpty() }?.let {
                // runBlocking makes the lookup synchronous: the calling thread waits until the
                // IO-dispatched database read and parse finish.
                runBlocking {
                    withContext(Dispatchers.IO) {
                        val fromDb = AppDatabase.getInstance(BaseApp.app).resourceInfoDao().getByPid(it)
                        // A row that fails to parse is logged and treated as having no resource
                        // info.
                        return@withContext try { Gson().fromJson<ResInfo>(fromDb, object : TypeToken<ResInfo>(){}.type) } catch (e: Exception) { Log.e("siy", Log.getStackTraceString(e)); null }
                    }
                }
            }
            // Resources of sub type 403 are resolved through ubpid instead of pid
            if (resInfo?.subPropType == 403){
                // An empty or missing ubpid sets resInfo to null, so the icon URL falls back to
                // the empty string.
                resInfo = gift.ubpid?.takeIf { it.isNotEmpty() }?.let {
                    runBlocking {
                        withContext(Dispatchers.IO) {
                            val fromDb = AppDatabase.getInstance(BaseApp.app).resourceInfoDao().getByPid(it)
                            return@withContext try { Gson().fromJson<ResInfo>(fromDb, object : TypeToken<ResInfo>(){}.type) } catch (e: Exception) { Log.e("siy", Log.getStackTraceString(e)); null }
                        }
                    }
                }
            }
            ivGiftIcon.loadUrl(resInfo?.icon ?: "")
            tvGiftName.text = resInfo?.propName?.toString() ?: ""
            // The count is parsed as a float and truncated, so "2.7" is shown as " x2".
            tvGiftNum.text = gift.sn?.toFloatOrNull()?.toInt()?.let { " x$it" } ?: ""
            val fontColor = bubble?.fontColor ?: ""
            // An empty or unparseable font color falls back to the fixed default. The "send" label
            // uses the same color at half alpha.
            val color = ColorUtil.parseColor(fontColor, Color.parseColor("#131A1E"))
            val sendColor = ColorUtil.withAlpha(color, 0.5f)
            tvGiftName.setTextColor(color)
            tvGiftNum.setTextColor(color)
            tvGiftSend.setTextColor(sendColor)
        }
    }

    fun eventBind(block: (MgImMessage, ViewBinding, MsgItemEventType) -> Unit) {
        // A tap marks the message as delivering (deliveryState 1) and swaps the status view for
        // the progress view. It then hands the message to the handler tagged SEND_FAILED.
        binding.tvStatus.setThrottledClickListener {
            model.deliveryState = 1
            binding.tvStatus.visibility = View.INVISIBLE
            binding.progressIm.visibility = View.VISIBLE
            block.invoke(model, binding, MsgItemEventType.SEND_FAILED)
        }
    }
}
