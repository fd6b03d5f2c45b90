/*
 * Renders a chat row for a gift-sending message. render stores the message, the previous message
 * and the bubble id on the base item, then draws the avatar, top and bottom areas before
 * renderSelf. renderSelf applies the cached chat bubble, parses the message extension in two steps
 * into a StpSendGift, and looks up its resource record in the local database by pid. It then fills
 * in the icon, name and count, coloured to match the bubble. Any parsing failure leaves the gift
 * views untouched.
 */
package com.cyvenor.groot.im.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.arch.util.ColorUtil
import com.cyvenor.groot.arch.util.jsonArrayToString
import com.cyvenor.groot.arch.viewbinding.viewGroupViewBinding
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.im.databinding.ImLeftWidgetChatGiftBinding
import com.cyvenor.groot.im.ext.ExtCustomTypeStp
import com.cyvenor.groot.im.ext.StpSendGift
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * The isFromMy flag is only returned by the isFromMy() override; it defaults to false, so
 * inflation through the JvmOverloads constructors yields a non-own item.
 */
open class LeftSendGiftMsgItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, private val isFromMy: Boolean = false
) : BaseMsgItem(context, attrs) {

    val binding by viewGroupViewBinding(ImLeftWidgetChatGiftBinding::inflate)

    private fun renderSelf() {
        // The bubble id comes from setUserBubbleId in render; an id with no cached entry gives
        // null, which is still passed to the background and pendant renderers.
        val chatBubble = GrootBaseCacheData.chatBubbles[userBubbleId]
        renderChatBubbleBg(binding.containerInclude.containerMsg, chatBubble)
        binding.containerInclude.run {
            renderChatPendant(ivLeftTop, ivRightTop, ivRightBottom, ivLeftBottom, chatBubble)
        }

        // Stays null when the extension is absent or either parsing step throws, in which case no
        // gift view is updated.
        var extensionData: StpSendGift? = null
        model.extension?.let {
            val extCustomTypeStp = try {
                val type = object : TypeToken<ExtCustomTypeStp>() {}.type
                Gson().fromJson<ExtCustomTypeStp>(it, type)
            } catch (e: Exception) {
                null
            }
            extensionData = extCustomTypeStp?.data?.let {
                try {
                    // data may be a JSON string, a JSONArray or some other object; anything that
                    // is not a string is first turned back into JSON text so that one Gson call
                    // can map it to StpSendGift.
                    when (it) {
                        is String -> {
                            val type = object : TypeToken<StpSendGift>() {}.type
                            Gson().fromJson<StpSendGift>(it, type)
                        }

                        else -> {
                            val entityStr = if (it is JSONArray) {
                                it.jsonArrayToString()
                            } else {
                                Gson().toJson(it)
                            }
                            val type = object : TypeToken<StpSendGift>() {}.type
                            Gson().fromJson<StpSendGift>(entityStr, type)
                        }
                    }
                } catch (e: Exception) {
                    null
                }
            }
        }
        extensionData?.let { gift ->
            binding.containerInclude.run {
                // A null or empty pid skips the database lookup, so info becomes null.
                val info = gift.pid?.takeIf { it.isNotEmpty() }?.run {
                    // runBlocking makes the caller wait here until the query on the IO dispatcher
                    // returns the parsed ResInfo or null.
                    runBlocking {
                        withContext(Dispatchers.IO) {
                            val element = AppDatabase.getInstance(BaseApp.getApp()).resourceInfoDao().getByPid(this@run)
                            try {
                                val type = object : TypeToken<ResInfo>() {}.type
                                Gson().fromJson<ResInfo>(element, type)
                            } catch (e: Exception) {
                                Log.e("siy", Log.getStackTraceString(e))
                                null
                            }
                        }
                    }
                }?.let {
                    // Sub prop type 403: the resource is looked up by the gift's ubpid instead
                    if (it.subPropType == 403) {
                        // For this sub type, the second lookup's result replaces the first; an
                        // empty ubpid, a failed parse or a missing row leaves info null.
                        gift.ubpid?.takeIf { ubpid -> ubpid.isNotEmpty() }?.run {
                            runBlocking {
                                withContext(Dispatchers.IO) {
                                    val element = AppDatabase.getInstance(BaseApp.getApp()).resourceInfoDao().getByPid(this@run)
                                    try {
                                        val type = object : TypeToken<ResInfo>() {}.type
                                        Gson().fromJson<ResInfo>(element, type)
                                    } catch (e: Exception) {
                                        Log.e("siy", Log.getStackTraceString(e))
                                        null
                                    }
                                }
                            }
                        }
                    } else {
                        it
                    }
                }
                // With no resource info, an empty URL is passed to loadUrl.
                ivGiftIcon.loadUrl(info?.icon ?: "")
                tvGiftName.text = info?.propName?.toString() ?: ""
                // sn is parsed as a float and then truncated, so "3.0" becomes 3 and the text
                // reads " x3".
                tvGiftNum.text = gift.sn?.toFloatOrNull()?.toInt()?.let { " x$it" } ?: ""

                // 根据气泡的字体色，修改文字颜色
                val fontColor = chatBubble?.fontColor ?: ""
                // The default colour is used when the bubble has no font colour or ColorUtil
                // cannot parse it.
                val fontColorInt = ColorUtil.parseColor(fontColor, Color.parseColor("#131A1E"))
                // giftSend gets the same colour at half opacity, so it reads as secondary to the
                // name and count.
                val fontColorIntAlpha = ColorUtil.withAlpha(fontColorInt, 0.5f)
                tvGiftName.setTextColor(fontColorInt)
                tvGiftNum.setTextColor(fontColorInt)
                tvGiftSend.setTextColor(fontColorIntAlpha)
            }
        }
    }

    override fun isFromMy(): Boolean = isFromMy

    open fun render(
        model: MgImMessage, prevModel: MgImMessage?, userBubbleId: String?
    ) {
        // These setters must run before renderSelf, which reads the model and bubble id back
        // through getModel and getUserBubbleId.
        this.model = model
        this.prevModel = prevModel
        this.userBubbleId = userBubbleId

        renderAvatar(binding.containerAvatar)
        renderTopArea(binding.topArea)
        renderBottomArea(binding.bottomArea)
        renderSelf()
    }
}
