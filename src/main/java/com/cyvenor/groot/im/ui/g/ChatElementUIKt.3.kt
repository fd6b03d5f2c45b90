/*
 * Chooses which chat-message composable draws one list entry by switching on the original
 * message's msgType. Each item gets the shared UI config, the isSelf flag, the click callbacks and
 * pair.second as its isCareful value. Types that match no branch have their extension parsed with
 * Gson. One custom sub-type shows an expiry notice with a tappable gift link, and everything else
 * falls back to the text item showing a placeholder. A preview draws the content frame with a cyan
 * bar as sample content.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.compose.clickableWithoutRipple
import com.cyvenor.groot.arch.compose.peach
import com.cyvenor.groot.arch.compose.semiWhite
import com.cyvenor.groot.im.ext.ExtCustomTypeStp
import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

/**
 * Preview only: it builds a bare message with just a sender name so the frame's user area has
 * something to show, and passes isCareful as null.
 */
@Preview
@Composable
private fun ChatMsgContentAreaFramePreview() {
    val message = MgImMessage().apply {
        sendName = "Better"
    }
    ChatMsgContentAreaFrame(
        msg = message,
        config = UserAreaUiConfig(),
        isSelf = false,
        isCareful = null,
        onLongPress = ::ignoreMessageLongPress,
        onItemClick = ::ignoreClickBounds
    ) {
        // A fixed 10dp-high rounded cyan bar fills the frame's content slot so the layout is
        // visible without real message content.
        Box(modifier = Modifier.background(Color.Cyan, shape = CircleShape).requiredHeight(10.dp).fillMaxWidth())
    }
}


// 按原生消息类型选择对应的消息条目
@Composable
fun ChatMsgEnter(
    modifier: Modifier = Modifier,
    msgWrapper: ImMessageWrapper,
    userAreaUiConfig: UserAreaUiConfig,
    isSelf: Boolean = false,
    pair :Pair<Boolean,String>,
    onJoinUserClick: (fromRoomId: String) -> Unit,
    onFailureIconClick: (message: MgImMessage) -> Unit,
    onItemClick: (
        type: ChatItemClickType,
        message: MgImMessage,
        clickBounds: Rect?
    ) -> Unit
) {

    //原生消息
    val originMsg = msgWrapper.originalMsg
    when (originMsg.msgType) {
        1 -> {
            ChatTextMsgItem(
                imMessageWrapper = msgWrapper,
                config = userAreaUiConfig,
                isSelf = isSelf,
                onFailureIconClick = onFailureIconClick,
                onApplyFullContentClick = onItemClick,
                isCareful = pair.second
            )
        }

        4 ->{
            ChatImageMsgItem(
                imMessageWrapper = msgWrapper,
                config = userAreaUiConfig,
                isSelf = isSelf,
                onFailureIconClick = onFailureIconClick,
                onApplyFullContentClick = onItemClick,
                isCareful = pair.second
            )
        }
        
        // Arguments are passed by position, so their order must match CustomMsg's parameter order.
        // This is the only branch that is handed onJoinUserClick.
        12 -> {
                    CustomMsg(
                        modifier, msgWrapper, userAreaUiConfig, isSelf,
                        onJoinUserClick, onFailureIconClick, onItemClick,
                        pair.second
                    )
        }

        8 -> {
            val content = originMsg.content

            // The result is null-checked below, so a null from parseJson sends the message to the
            // text fallback.
            val json = parseJson(content)


            // A message becomes a system line, titled by its "title" field, only when the parsed
            // object's "type" field is 2. Anything else is shown as unsupported text.
            if (json != null && json.optInt("type") == 2) {
                SystemMsgItem(json.optString("title"), pair.second)
            } else {
                // 转变为文本消息显示
                originMsg.content = "[不支持的消息类型]"
                // The placeholder was written into the shared original message object itself.
                // Anyone else holding that message sees the replaced content, and ChatTextMsgItem
                // draws it like ordinary text.
                ChatTextMsgItem(
                    imMessageWrapper = msgWrapper,
                    config = userAreaUiConfig,
                    isSelf = isSelf,
                    onFailureIconClick = onFailureIconClick,
                    onApplyFullContentClick = onItemClick, isCareful = pair.second
                )
            }

        }

        9 -> {
            ChatCardInviteMsgItem(modifier, msgWrapper,  userAreaUiConfig, isSelf, onFailureIconClick, onItemClick, pair.second)
        }

        2 -> {
            // 表情消息
            ChatEmojiMsgItem(
                imMessageWrapper = msgWrapper,
                config = userAreaUiConfig,
                isSelf = isSelf,
                onFailureIconClick = onFailureIconClick,
                onApplyFullContentClick = onItemClick,
                isCareful = pair.second
            )
        }

        else -> {
            // 其他类型：按扩展字段判断
            val string = originMsg.extension

            // This stays null when the extension is missing or when Gson throws on malformed JSON.
            // Both cases lead to the placeholder text branch.
            var third: ExtCustomTypeStp? = null
            if (string != null) {
                try {
                    val gson = Gson()
                    // The anonymous TypeToken subclass captures the nullable ExtCustomTypeStp type
                    // for Gson's reflective parse.
                    val token = object : TypeToken<ExtCustomTypeStp?>() {}
                    third = gson.fromJson(string, token.type)
                } catch (e: Exception) {
                    third = null
                }
            }

            // Only stp 9909 gets the expiry notice, which the code's own comment marks as the
            // match-expired prompt. Any other stp falls to the placeholder.
            if (third != null && third.stp == 9909) {
                // 匹配过期提示
                ChatItemFrame(Modifier, "", {
                    Column(
                        modifier = Modifier
                            .padding(10.dp)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "很遗憾！当前匹配已过期", color = semiWhite,
                            fontSize = 11.sp,
                            textAlign = TextAlign.Center
                        )
                        // Only the first phrase is styled peach and underlined to look like a
                        // link. The click modifier covers the whole Text, so tapping either phrase
                        // fires the handler.
                        val annotatedString = buildAnnotatedString {
                            withStyle(
                                style = SpanStyle(
                                    color = peach,
                                    textDecoration = TextDecoration.Underline
                                )
                            ) {
                                append("送Ta礼物")
                            }
                            append("，可直接解锁成为好友哦！")
                        }
                        // remember, keyed on onItemClick and originMsg, keeps the same lambda
                        // across recompositions until either key changes. The click reports
                        // MESSAGE_CONTENT with null bounds because no layout position is measured
                        // here.
                        val clickModifier = Modifier.clickableWithoutRipple(
                            onClick = remember(onItemClick, originMsg) {
                                { onItemClick(ChatItemClickType.MESSAGE_CONTENT, originMsg, null) }
                            }
                        )
                        Text(
                            text = annotatedString,
                            modifier = clickModifier,
                            color = semiWhite,
                            fontSize = 11.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }, { })
            } else {
                // This is the same placeholder overwrite as the type 8 fallback. It applies when
                // the extension is absent, cannot be parsed, or carries a different stp.
                originMsg.content = "[不支持的消息类型]"
                ChatTextMsgItem(
                    imMessageWrapper = msgWrapper,
                    config = userAreaUiConfig,
                    isSelf = isSelf,
                    onFailureIconClick = onFailureIconClick, isCareful = pair.second,
                    onApplyFullContentClick = onItemClick,
                )
            }
        }

    }

}
