/*
 * Renders a custom system text message inside the shared chat bubble frame, with the text colour
 * taken from the sender's chosen bubble. The message body is parsed from the original message's
 * extension JSON. The "cnt" text is always shown. When "nty" equals 3, an action card is also
 * drawn from the "act" object, with a thumbnail and a one-line title.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.toColorInt
import com.cyvenor.groot.arch.compose.fainterWhite
import com.cyvenor.groot.arch.util.ColorUtil
import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.skydoves.landscapist.glide.GlideImage
import org.json.JSONObject

/**
 * 自定义系统消息文字
 **/
@Composable
fun LeftCustomSysTextMsgItem(
    modifier: Modifier = Modifier,
    currentMessage: ImMessageWrapper,
    userAreaUiConfig: UserAreaUiConfig,
    showBubble: Boolean,
    onFailureIconClick: (MgImMessage) -> Unit,
    onItemClick: (ChatItemClickType, MgImMessage, Rect) -> Unit,
    bubbleFrameOverlayUrl: String = "",
) {
    // The bubble id comes from the wrapper's extInfo. If extInfo or its bubble is null, an empty
    // id is looked up. The same extInfo is also handed to the frame below.
    val extInfo = currentMessage.extInfo
    val commonBubbleId = extInfo?.bubble ?: ""
    val commonBubbleEntity = findChatBubble(commonBubbleId)
    val colorExt = commonBubbleEntity?.fontColor ?: ""
    // The second argument is passed as the default colour: dark #111111 for the current user's own
    // messages and white for others. The same colour is used for both the main text and the card
    // title.
    val color = ColorUtil.parseColor(colorExt, if (userAreaUiConfig.isUserMe) "#111111".toColorInt() else "#ffffff".toColorInt())
    ChatMsgWithBubbleFrame(
        modifier,
        currentMessage.originalMsg,
        userAreaUiConfig,
        showBubble,
        bubbleFrameOverlayUrl,
        extInfo,
        onFailureIconClick,
        onItemClick,
    ) {
        // JSON parsing and rendering run inside runCatching, so an exception thrown here is
        // captured and not rethrown, and the bubble shows nothing in that case.
        runCatching {
            val jsonObject = JSONObject(currentMessage.originalMsg.extension)
            val cnt = jsonObject.optString("cnt", "")
            // A missing "nty" key gives 1, which renders only the plain text; only the value 3
            // adds the card below.
            val mty = jsonObject.optInt("nty", 1)
            val actObj = jsonObject.optJSONObject("act")
            // 渲染普通文本消息
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "$cnt",
                    color = Color(color),
                    fontSize = 15.sp
                )
                if (mty == 3) {
                    Spacer(modifier = Modifier
                        .width(6.dp)
                        .height(6.dp))
                    Row(
                        modifier = Modifier
                            .background(fainterWhite, RoundedCornerShape(8.dp))
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The image model is supplied as a lambda returning the "timg" string from
                        // the act object; it is clipped to a 44dp rounded square.
                        GlideImage(imageModel = {
                            actObj.optString("timg") ?: ""
                        }, modifier = Modifier
                            .padding(horizontal = 4.dp, vertical = 2.dp)
                            .size(44.dp)
                            .clip(shape = RoundedCornerShape(6.dp)))
                        Spacer(modifier = Modifier.size(6.dp))
                        // A missing "title" yields an empty string; long titles are cut to one
                        // line with an ellipsis.
                        val title: String = actObj.optString("title", "")
                        Text(
                            text = title,
                            color = Color(color),
                            fontSize = 13.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}
