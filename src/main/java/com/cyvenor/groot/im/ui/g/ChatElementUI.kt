/*
 * Renders a contact or group card message inside a chat bubble, and previews a bubble content
 * area. ChatCardInviteMsgItem reads the wrapped message and its ext info, looks up a bubble config
 * to choose the text color, and parses the message content as JSON into a card. It then hands the
 * bubble, the failure icon and click handling to ChatMsgWithBubbleFrame, giving it a row with a
 * cover image and two single-line texts. If parsing fails, the card stays null and its cover,
 * title and description fall back to empty strings.
 */
package com.cyvenor.groot.im.ui.g

import android.graphics.Color
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvenor.groot.arch.base.GsonHelper
import com.cyvenor.groot.arch.util.ColorUtil
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper
import com.cyvenor.groot.im.ui.g.net.MessageExtInfo
import com.cyvenor.im.sdk.base.bean.MGIMCard
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.skydoves.landscapist.glide.GlideImage

/**
 * 联系人/群名片样式
 */
@Composable
fun ChatCardInviteMsgItem(
    modifier: Modifier = Modifier,
    currentMessage: ImMessageWrapper,
    userAreaUiConfig: UserAreaUiConfig,
    isFromMe: Boolean,
    onFailureIconClick: (MgImMessage) -> Unit,
    onItemClick: (ChatItemClickType, MgImMessage, Rect) -> Unit,
    cardIntroduction: String? = "",
) {
    val imMsg = currentMessage.originalMsg
    val msgExtInfo: MessageExtInfo? = currentMessage.extInfo
    // 查找气泡配置
    val bubbleId: String = msgExtInfo?.bubble ?: ""
    // When ext info is missing, the bubble id is empty, and the lookup may return no config.
    val bubbleConfig = findChatBubble(bubbleId)
    //文字颜色
    val fontColor = bubbleConfig?.fontColor ?: ""
    // ColorUtil.parseColor receives the bubble's font color, or an empty string when there is no
    // config. The fallback is dark when the user is me and white otherwise.
    val textColor = ColorUtil.parseColor(
        fontColor, Color.parseColor(
            if (userAreaUiConfig.isUserMe) "#111111" else "#ffffff"
        )
    )

    // Wraps the Android int color as a Compose Color so the texts below can use it.
    val currentTextColor = ComposeColor(textColor)

    // 解析card
    var imCard: MGIMCard? = null
    // Any exception during parsing leaves imCard null instead of breaking the whole chat list.
    try {
        imCard = GsonHelper.instance.gson.fromJson(imMsg.content, MGIMCard::class.java)
    } catch (e: Exception) {
        // malformed card content: show empty card
    }
    val cardCoverUrl = imCard?.cardCoverUrl ?: ""

    // The arguments are positional, so their order must match the frame's parameter order.
    ChatMsgWithBubbleFrame(
        modifier,
        imMsg,
        userAreaUiConfig,
        isFromMe,
        cardIntroduction,
        msgExtInfo,
        onFailureIconClick,
        onItemClick
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The cover is a 44dp square with 4dp horizontal and 2dp vertical padding, clipped to
            // 6dp rounded corners.
            GlideImage(imageModel = { cardCoverUrl }, modifier = Modifier
                .padding(horizontal = 4.dp, vertical = 2.dp)
                .size(44.dp)
                .clip(RoundedCornerShape(6.dp))
            )

            Spacer(modifier = Modifier.size(6.dp))

            // weight(1f) gives the texts only the width left after the image, so long titles
            // ellipsize instead of overflowing the bubble.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = imCard?.cardTitle ?: "",
                    color = currentTextColor,
                    fontSize = 15.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The description reuses the title color at half alpha, so white text becomes 50%
                // white.
                Text(
                    text = imCard?.cardDesc ?: "",
                    color = currentTextColor.copy(alpha = 0.5f),
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * UI预览Composable
 */
@Preview(
    showBackground = true,
    backgroundColor = 0xFFCCCCCC
)
@Composable
fun ChatContentAreaPreview() {
    // The preview uses one drawable for every icon and a blue-to-green gradient, with empty
    // content.
    MsgContentWithBubbleArea(
        resendStateId = R.drawable.im_message_comments,
        userLevelId = R.drawable.im_message_comments,
        userTagId = R.drawable.im_message_comments,
        userAvatarId = R.drawable.im_message_comments,
        gradientColors = Pair(ComposeColor.Blue, ComposeColor.Green)
    ) {
    }
}
