/*
 * Renders a text chat message inside a styled bubble. ChatTextMsgItem looks up a bubble style from
 * the message's extension info and picks a font color. ChatMsgWithBubbleFrame then derives the
 * background color, border color and four corner strings from the same style.
 * ChatMsgWithBubbleContent nests the content first in the content-area frame and then in a bubble
 * container. Every color falls back to a fixed default chosen by config.isUserMe, not by isMe.
 */
package com.cyvenor.groot.im.ui.g

import android.graphics.Color as AndroidColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.cyvenor.groot.arch.util.ColorUtil
import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper
import com.cyvenor.groot.im.ui.g.net.MessageExtInfo
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

@Composable
private fun ChatMsgWithBubbleContent(
    modifier: Modifier = Modifier,
    message: MgImMessage,
    config: UserAreaUiConfig,
    isMe: Boolean,
    info: MessageExtInfo?,
    nickname: String? = null,
    tag: String? = null,
    subTitle: String? = null,
    extra: String? = null,
    colors: Pair<Color, Color> = Pair(Color.Black, Color.Transparent),
    onMessageClick: (MgImMessage) -> Unit,
    onItemClick: (ChatItemClickType, MgImMessage, Rect) -> Unit,
    content: @Composable () -> Unit
) {
    ChatMsgContentAreaFrame(
        modifier = modifier,
        message = message,
        info = info,
        onMessageClick = onMessageClick,
        config = config,
        isMe = isMe,
        onItemClick = onItemClick,
    ) {
        // hasSubjectMark is true only when config.isUserMe is false; the same modifier is applied
        // to both the outer frame and the bubble.
        BubbleContainer(
            modifier = modifier,
            hasSubjectMark = !config.isUserMe,
            nickname = nickname,
            tag = tag,
            subTitle = subTitle,
            extra = extra,
            colors = colors,
        ) {
            content()
        }
    }
}


@Composable
private fun ChatMsgWithBubbleFrame(
    modifier: Modifier = Modifier,
    message: MgImMessage,
    config: UserAreaUiConfig,
    isMe: Boolean,
    frameText: String? = "",
    info: MessageExtInfo?,
    onMessageClick: (MgImMessage) -> Unit,
    onItemClick: (ChatItemClickType, MgImMessage, Rect) -> Unit,
    content: @Composable () -> Unit
) {
    val bubbleId = info?.bubble
    // If info or its bubble id is null, bubble stays null and every derived value below takes its
    // default branch.
    val bubble = bubbleId?.let { findChatBubble(it) }
    val backgroundColorStr = bubble?.backgroundColor ?: ""
    val defaultColor = if (config.isUserMe) "#FFF395" else "#3A3F43"
    // The fallback given to ColorUtil.parseColor is a light yellow when config.isUserMe is true
    // and a dark grey otherwise.
    val backgroundColor = ColorUtil.parseColor(backgroundColorStr, AndroidColor.parseColor(defaultColor))
    val frameColor = bubble?.frameColor ?: ""
    // The border fallback passed here is 0, while the background fallback above is an opaque
    // color.
    val borderColor = ColorUtil.parseColor(frameColor, 0)
    val frameIcons = bubble?.frameIcons
    // Corner icons map by index: 0 becomes nickname, 1 tag, 2 extra and 3 subTitle. A null
    // frameIcons leaves all four null.
    val topLeft = frameIcons?.get(0)
    val topRight = frameIcons?.get(1)
    val bottomLeft = frameIcons?.get(2)
    val bottomRight = frameIcons?.get(3)
    // ChatItemFrame receives frameText and draws ChatItemBottomArea below the bubble.
    ChatItemFrame(
        modifier = modifier,
        text = frameText,
        content = {
            ChatMsgWithBubbleContent(
                modifier = modifier,
                message = message,
                config = config,
                isMe = isMe,
                info = info,
                nickname = topLeft,
                tag = topRight,
                subTitle = bottomRight,
                extra = bottomLeft,
                colors = Pair(Color(backgroundColor), Color(borderColor)),
                onMessageClick = onMessageClick,
                onItemClick = onItemClick,
                content = content
            )

        },
        bottomContent = {
            ChatItemBottomArea(message = message)
        }
    )
}


@Composable
fun ChatTextMsgItem(
    modifier: Modifier = Modifier,
    currentMessage: ImMessageWrapper,
    userAreaUiConfig: UserAreaUiConfig,
    isMe: Boolean,
    onFailureIconClick: (msg: MgImMessage) -> Unit,
    onItemClick: (type: ChatItemClickType, msg: MgImMessage, rect: Rect) -> Unit,
    text: String? = ""
) {
    val extInfo = currentMessage.extInfo
    val bubbleId = extInfo?.bubble ?: ""
    // Unlike the frame builder, this always calls findChatBubble, passing an empty id when none is
    // set; a null result leaves fontColor empty.
    val bubble = findChatBubble(bubbleId)

    val fontColor = bubble?.fontColor ?: ""
    // These defaults pair with the frame's background fallbacks: dark text on the light bubble,
    // white text on the dark one.
    val defaultColor = if (userAreaUiConfig.isUserMe) "#111111" else "#ffffff"
    val fontColor1 = ColorUtil.parseColor(fontColor, AndroidColor.parseColor(defaultColor))
    // onFailureIconClick is forwarded as onMessageClick. The string template turns a null content
    // into the text "null".
    ChatMsgWithBubbleFrame(
        modifier = modifier,
        message = currentMessage.originalMsg,
        config = userAreaUiConfig,
        isMe = isMe,
        frameText = text,
        info = extInfo,
        onMessageClick = onFailureIconClick,
        onItemClick = onItemClick,
        content = {
            Text(
                text = "${currentMessage.originalMsg.content}",
                color = Color(fontColor1),
                fontSize = 15.sp
            )
        }
    )

}
