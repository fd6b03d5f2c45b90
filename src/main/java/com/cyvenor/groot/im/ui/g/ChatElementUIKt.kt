
package com.cyvenor.groot.im.ui.g

import android.graphics.Color as AndroidColor
import android.text.TextUtils
import android.util.Size
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.graphics.toColorInt
import com.bumptech.glide.request.RequestOptions
import com.cyvenor.groot.arch.base.GsonHelper
import com.cyvenor.groot.arch.base.formatSmartTime
import com.cyvenor.groot.arch.base.fromJson
import com.cyvenor.groot.arch.bean.AvaDecorationFrame
import com.cyvenor.groot.arch.bean.ChatBubble
import com.cyvenor.groot.arch.compose.*
import com.cyvenor.groot.arch.compose.AvatarWithFrame
import com.cyvenor.groot.arch.compose.GlideImageWithDefault
import com.cyvenor.groot.arch.compose.clickableArea
import com.cyvenor.groot.arch.compose.clickableNoRipple
import com.cyvenor.groot.arch.compose.clickableWithoutRipple
import com.cyvenor.groot.arch.compose.debounceClickable
import com.cyvenor.groot.arch.compose.fainterWhite
import com.cyvenor.groot.arch.compose.peach
import com.cyvenor.groot.arch.compose.semiWhite
import com.cyvenor.groot.arch.database.Emoji
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.arch.util.ColorUtil
import com.cyvenor.groot.arch.util.ImageHelper
import com.cyvenor.groot.arch.util.jsonArrayToString
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.ext.ExtCustomTypeStp
import com.cyvenor.groot.im.ext.StpFlashChatData
import com.cyvenor.groot.im.ext.StpSendGift
import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper
import com.cyvenor.groot.im.ui.g.net.MessageExtInfo
import com.cyvenor.im.sdk.base.bean.IMChatContent
import com.cyvenor.im.sdk.base.bean.MGIMCard
import com.cyvenor.im.sdk.base.bean.MsgType
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import com.cyvenor.groot.im.ui.flash.vm.getGiftResourceByPid

/**
 * Renders an emoji message: its Emoji model comes from the message extension JSON and is passed to
 * ChatMsgItemContainer, which also receives the failure and item click callbacks.
 */
@Composable
fun ChatEmojiMsgItem(
    modifier: Modifier = Modifier,
    currentMessage: ImMessageWrapper,
    userAreaUiConfig: UserAreaUiConfig,
    isMe: Boolean,
    senderName: String = "",
    onFailureIconClick: (MgImMessage) -> Unit,
    onItemClick: (ChatItemClickType, MgImMessage, Rect?) -> Unit
) {
    val extInfo = currentMessage.extInfo
    val message = currentMessage.originalMsg
    // Emoji is null when the message has no extension, and that null is handed on unchanged to
    // ChatEmojiElementLambda.
    val emoji = message.extension?.let { fromJson(it, Emoji::class.java) }
    // ChatItemFrame takes the bubble as its content slot and the status text row as its bottom
    // slot, the same layout used for image messages.
    ChatItemFrame(
        modifier = modifier,
        dateText = senderName,
        conversationContent = {
            ChatMsgItemContainer(
                message = message,
                config = userAreaUiConfig,
                isMe = isMe,
                info = extInfo,
                onFailureIconClick = onFailureIconClick,
                onItemClick = onItemClick,
                element = ChatEmojiElementLambda(emoji)
            )
        },
        messageContent = {
            ChatItemBottomArea(msgImMessage = message)
        }
    )
}

/**
 * Renders an image message by working out a thumbnail size and a source string from the IMImg
 * content JSON before building the same frame as the emoji item.
 */
@Composable
fun ChatImageMsgItem(
    modifier: Modifier = Modifier,
    currentMessage: ImMessageWrapper,
    userAreaUiConfig: UserAreaUiConfig,
    isMe: Boolean,
    onFailureIconClick: (MgImMessage) -> Unit,
    onItemClick: (ChatItemClickType, MgImMessage, Rect?) -> Unit,
    senderName: String = ""
) {
    val extInfo = currentMessage.extInfo
    val message = currentMessage.originalMsg
    val imgContent = message.content?.let { fromJson(it, IMChatContent.IMImg::class.java) }
    // These defaults remain when the content is null, so the element then gets a 128 by 256 size
    // and an empty imageUrl.
    var thumbSize = Size(128, 256)
    var imageUrl = ""
    if (imgContent != null) {
        // Size is chosen in order: the dimensions stored in the message when both are positive,
        // then the dimensions read from the local file, then 128 by 256; each passes through
        // computeThumbnailSize.
        thumbSize = if (imgContent.imgWidth > 0 && imgContent.imgHeight > 0) {
            getImageSize(Size(imgContent.imgWidth, imgContent.imgHeight))
        } else if (imgContent.localPath.isNotEmpty()) {
            // The helper's pair is read as width first, height second.
            val imageSize = ImageHelper.getImageSize(LocalContext.current, imgContent.localPath)
            getImageSize(Size(imageSize.first,imageSize.second))
        } else {
            getImageSize(Size(128, 256))
        }
        // Prefer the local file when present, otherwise the resized remote image
        imageUrl =
            if (userAreaUiConfig.isUserMe && !TextUtils.isEmpty(imgContent.localPath)) {
                imgContent.localPath
            } else {
                // imgResizeFormat is appended after a question mark as a format pattern whose
                // placeholders receive the thumbnail width and height, so a 200 by 400 thumbnail
                // puts those two numbers into the query.
                String.format(
                    "${imgContent.imgUrl}?${imgContent.imgResizeFormat}",
                    thumbSize.width,
                    thumbSize.height
                )
            }
    }
    ChatItemFrame(
        modifier = modifier,
        dateText = senderName,
        conversationContent = {
            ChatMsgItemContainer(
                message = message,
                config = userAreaUiConfig,
                isMe = isMe,
                info = extInfo,
                onFailureIconClick = onFailureIconClick,
                onItemClick = onItemClick,
                element = ChatImageElementLambda(size = thumbSize, imageUrl = imageUrl)
            )
        }, messageContent = {
            ChatItemBottomArea(msgImMessage = message)
        }
    )
}

/**
 * Shows the message's msg text as a centred line of up to two lines under the bubble, or nothing.
 */
@Composable
fun ChatItemBottomArea(modifier: Modifier = Modifier, msgImMessage: MgImMessage) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Text needs a msg of at least two characters and a deliveryState of 0; otherwise the row
        // stays empty.
        if (!TextUtils.isEmpty(msgImMessage.msg) && msgImMessage.msg.length > 1 && msgImMessage.deliveryState == 0) {
            // A code from 1 to 50 inclusive returns from the function before the Text, so code 7
            // hides the text while code 51 shows it.
            if (msgImMessage.code in 1..50) {
                return
            }
            Text(
                text = msgImMessage.msg.toString(),
                color = semiWhite,
                fontSize = 11.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}

/*
 * Draws the parts of a chat item with Compose. A private frame stacks an optional centered date
 * line, a conversation slot and a message slot, top to bottom at full width. A public composable
 * draws a small status marker chosen from a message's deliveryState. Neither keeps state of its
 * own: everything comes from the parameters on each recomposition.
 */
/**
 * The date row is skipped when dateText is empty, so by default only the two slots are drawn, in
 * the order conversation, then message.
 */
@Composable
private fun ChatItemFrame(
    modifier: Modifier = Modifier,
    dateText: String = "",
    conversationContent: @Composable () -> Unit,
    messageContent: @Composable () -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        if (dateText.isNotEmpty()) {
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(6.dp), contentAlignment = Alignment.Center
            ) {
                // The date is kept to one line and cut with an ellipsis instead of wrapping, so a
                // long label never makes the row taller.
                Text(
                    text = dateText,
                    color = semiWhite,
                    fontSize = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false, maxLines = 1
                )
            }
        }
        // Each slot gets its own full-width box aligned top-start, so content narrower than the
        // row sits at the start edge.
        Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            conversationContent()
        }
        Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            messageContent()
        }
    }
}

/**
 * When onMessageClick is null, tapping the failure icon does nothing.
 */
@Composable
fun ChatItemState(
    model: MgImMessage,
    onMessageClick: ((MgImMessage) -> Unit)? = {}
) {
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        // Value 0 draws a clickable icon and 1 a spinner, while 2 and any other value leave the
        // box empty.
        when (model.deliveryState) {
            0 -> {
                // failed: tapping the icon hands the message back to the caller
                Image(
                    painter = painterResource(id = R.mipmap.im_chat_msg_fail),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .debounceClickable(onClick = { onMessageClick?.invoke(model) }),
                )
            }

            1 -> {
                // The spinner is 20dp, the same as the icon, so the marker keeps its footprint
                // when the state moves between 0 and 1.
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = Color.LightGray, strokeWidth = 2.dp
                )
            }

            2 -> {
            }

            else -> {
                // nothing shown for other states
            }
        }
    }
}

/*
 * Chooses which chat-message composable draws one list entry by switching on the original
 * message's msgType. Each item gets the shared UI config, the isSelf flag, the click callbacks and
 * pair.second as its isCareful value. Types that match no branch have their extension parsed with
 * Gson. One custom sub-type shows an expiry notice with a tappable gift link, and everything else
 * falls back to the text item showing a placeholder. A preview draws the content frame with a cyan
 * bar as sample content.
 */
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
        message = message,
        configOfUserArea = UserAreaUiConfig(),
        showTimestamp = false,
        onClickToMargin = {},
        onItemClick = { _, _, _ -> }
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
        MsgType.TEXT -> {
            ChatTextMsgItem(
                currentMessage = msgWrapper,
                userAreaUiConfig = userAreaUiConfig,
                isMe = isSelf,
                onFailureIconClick = onFailureIconClick,
                onItemClick = onItemClick,
                text = pair.second
            )
        }

        MsgType.IMG ->{
            ChatImageMsgItem(
                currentMessage = msgWrapper,
                userAreaUiConfig = userAreaUiConfig,
                isMe = isSelf,
                onFailureIconClick = onFailureIconClick,
                onItemClick = onItemClick,
                senderName = pair.second
            )
        }
        
        // Arguments are passed by position, so their order must match CustomMsg's parameter order.
        // This is the only branch that is handed onJoinUserClick.
        MsgType.CUSTOM -> {
                    CustomMsg(
                        modifier, msgWrapper, userAreaUiConfig, isSelf,
                        onJoinUserClick, onFailureIconClick, onItemClick,
                        pair.second
                    )
        }

        MsgType.SYSTEM_NOTFICATION -> {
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
                    currentMessage = msgWrapper,
                    userAreaUiConfig = userAreaUiConfig,
                    isMe = isSelf,
                    onFailureIconClick = onFailureIconClick,
                    onItemClick = onItemClick, text = pair.second
                )
            }

        }

        MsgType.CARD -> {
            ChatCardInviteMsgItem(modifier, msgWrapper,  userAreaUiConfig, isSelf, onFailureIconClick, onItemClick, pair.second)
        }

        MsgType.EMOJ -> {
            // 表情消息
            ChatEmojiMsgItem(
                currentMessage = msgWrapper,
                userAreaUiConfig = userAreaUiConfig,
                isMe = isSelf,
                onFailureIconClick = onFailureIconClick,
                onItemClick = onItemClick,
                senderName = pair.second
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
            if (third != null && third.stp == ExtCustomTypeStp.STP_LOCAL_MSG_FLASH_CHAT_EXPIRED) {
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
                    currentMessage = msgWrapper,
                    userAreaUiConfig = userAreaUiConfig,
                    isMe = isSelf,
                    onFailureIconClick = onFailureIconClick, text = pair.second,
                    onItemClick = onItemClick,
                )
            }
        }

    }

}

/*
 * Renders custom IM chat messages by reading an stp code from each message's JSON extension and
 * handing the message to a matching composable. CustomMsg parses the extension with Gson into
 * ExtCustomTypeStp and branches on stp: 0 system text, 1 and 2 gift, 3 group notice, 4 user join,
 * 5 mute, 6 empty frame, 7 flash chat count, 8 nothing, anything else a placeholder text item. The
 * stp data payload may be a String, a JSONArray or another object, so each branch that reads it
 * first turns it into a JSON string. The group-notice branch and the fallback branch rewrite the
 * wrapped message's content before delegating to ChatTextMsgItem, so the shared MgImMessage is
 * changed while composing.
 */
/**
 * 聊天消息普通文本类型UI构建
 */
@Preview
@Composable
fun ChatTextMsgItemPreview() {
    // Builds a plain msgType 1 message with a fixed sender and text so the preview renders one
    // text bubble without network data.
    val msg = MgImMessage().apply {
        content = "测试消息，哈哈哈"
        sendName = "Better"
        msgType = MsgType.TEXT
    }
    val immsg = ImMessageWrapper(msg)
    val config = UserAreaUiConfig()
    ChatTextMsgItem(
        currentMessage = immsg,
        userAreaUiConfig = config,
        isMe = false,
        onFailureIconClick = { },
        onItemClick = { _, _, _ -> },
        text = "2025=11-09"
    )
}

/**
 * 按扩展字段中的 stp 类型分发自定义消息
 */
@Composable
fun CustomMsg(
    modifier: Modifier = Modifier,
    currentMessage: ImMessageWrapper,
    userAreaUiConfig: UserAreaUiConfig,
    isScroller: Boolean = false,
    onJoinUserClick: (String) -> Unit,
    onFailureIconClick: (model: MgImMessage) -> Unit,
    onItemClick: (type: ChatItemClickType, model: MgImMessage, rect: Rect?) -> Unit,
    timeString: String = "",
) {

    val msg = currentMessage.originalMsg

    // A null extension or malformed JSON leaves stp null, and the Exception catch keeps a bad
    // payload from breaking composition.
    val stp = msg?.extension?.let { ext ->
        try {
            val type: Type = object : TypeToken<ExtCustomTypeStp>() {}.type
            Gson().fromJson<ExtCustomTypeStp>(ext, type)
        } catch (e: Exception) {
            null
        }
    }

    // When stp is null, msgStp is null too, so the message falls through to the else branch and
    // shows the placeholder text.
    var msgStp = stp?.stp
    when (msgStp) {
        // The !! cannot throw in the numbered branches, because a non-null msgStp can only come
        // from a non-null stp.
        ExtCustomTypeStp.STP_GROUP_CHANGE_NOTICE -> CustomMsgGroupChangeNotice(
            currentMessage,
            userAreaUiConfig,
            stp!!,
            isScroller,
            onFailureIconClick,
            onItemClick,
            timeString
        )

        ExtCustomTypeStp.STP_GROUP_ENTER -> CustomMsgUserJoin(
            message = msg,
            formatTime = timeString,
            extTypeStp = stp!!,
            onNicknameClick = onJoinUserClick
        )

        ExtCustomTypeStp.STP_GROUP_MUTE -> CustomMsgMute(message = msg, formatTime = timeString, extTypeStp = stp!!)

        // Code 6 draws the item frame with both content lambdas empty, passing only the time
        // string.
        ExtCustomTypeStp.STP_GROUP_BREAK -> ChatItemFrame(
            Modifier,
            timeString,
            {},
            {},
        )

        ExtCustomTypeStp.STP_SEND_GIFT, ExtCustomTypeStp.STP_SEND_BLIND_BOX -> SendGiftMsgItem(
            modifier = modifier,
            currentMessage = currentMessage,
            userAreaUiConfig = userAreaUiConfig,
            isShowDisplayName = isScroller,
            onFailureIconClick = onFailureIconClick,
            onItemClick = onItemClick,
            displayName = timeString,
        )

        ExtCustomTypeStp.STP_SYSTEM_MSG -> {
            LeftCustomSysTextMsgItem(
                currentMessage = currentMessage,
                userAreaUiConfig = userAreaUiConfig,
                showBubble = isScroller,
                onFailureIconClick = onFailureIconClick,
                onItemClick = onItemClick,
                bubbleFrameOverlayUrl = timeString
            )
        }

        ExtCustomTypeStp.STP_FLASH_CHAT_NOTICE -> {
            // The payload is normalized before parsing: a String is parsed as is, a JSONArray is
            // converted with jsonArrayToString, and any other object is re-serialized with
            // Gson.toJson; any exception yields null.
            val flashData: StpFlashChatData? = stp?.data?.let {
                try {
                    if (it is String) {
                        Gson().fromJson<StpFlashChatData>(
                            it, object : TypeToken<StpFlashChatData>() {}.type
                        )
                    } else {
                        val jsonStr = if (it is JSONArray) {
                            it.jsonArrayToString()
                        } else {
                            Gson().toJson(it)
                        }
                        Gson().fromJson<StpFlashChatData>(
                            jsonStr, object : TypeToken<StpFlashChatData>() {}.type
                        )
                    }
                } catch (e: Exception) {
                    null
                }
            }

            ChatItemFrame(
                Modifier,
                timeString,
                {
                    Box(
                        modifier = Modifier.padding(10.dp).fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // Shows the parsed cnt value as small, centered semi-white text across the
                        // full width.
                        Text(
                            flashData?.cnt.toString(),
                            color = semiWhite,
                            fontSize = 11.sp,
                            textAlign = TextAlign.Center,
                        )
                    }
                },
                {},
            )
        }

        // Code 8 is matched on purpose so it emits nothing, rather than reaching the placeholder
        // branch.
        ExtCustomTypeStp.STP_FLASH_CHAT_INVITE -> {
        }

        else -> {
            // This overwrites the content of the original message object, so the placeholder stays
            // on that object after this composition.
            msg.content = "[不支持的消息类型]"
            ChatTextMsgItem(
                currentMessage = currentMessage,
                userAreaUiConfig = userAreaUiConfig,
                isMe = isScroller,
                onFailureIconClick = onFailureIconClick,
                onItemClick = onItemClick,
                text = timeString
            )
        }
    }
}

/**
 * Turns a group-notice message into a text item by pulling the notify string out of the stp data
 * and writing it into the message content, then reuses ChatTextMsgItem for layout and the click
 * and failure callbacks.
 */
@Composable
fun CustomMsgGroupChangeNotice(
    model: ImMessageWrapper,
    userAreaUiConfig: UserAreaUiConfig,
    extTypeStp: ExtCustomTypeStp,
    isScroller: Boolean = false,
    onFailureIconClick: (model: MgImMessage) -> Unit,
    onItemClick: (type: ChatItemClickType, model: MgImMessage, rect: Rect?) -> Unit,
    timeString: String = ""
) {

    // Uses the same String, JSONArray or other-object normalization as the flash-chat branch, but
    // parses into a Gson JsonObject so a single key can be read.
    val notice = extTypeStp.data?.let {
        try {
            if (it is String) {
                Gson().fromJson<JsonObject>(
                    it,  // 获取data中的json字符串
                    object : TypeToken<JsonObject>() {}.type
                )
            } else {
                Gson().fromJson<JsonObject>(
                    if (it is JSONArray) {
                        it.jsonArrayToString()  // 兼容JSONArray类型
                    } else {
                        Gson().toJson(it)     // 兼容对象类型
                    }, object : TypeToken<JsonObject>() {}.type
                )
            }
        } catch (e: Exception) {
            null
        }
    }
    val reason: String? = notice?.get("notify")?.asString
    // Prefixes the notice text, so notify "明早开会" becomes content "【群公告】明早开会"; this write happens
    // on every recomposition.
    model.originalMsg.content = "【群公告】" + reason

    ChatTextMsgItem(
        currentMessage = model,
        userAreaUiConfig = userAreaUiConfig,
        isMe = isScroller,
        onFailureIconClick = onFailureIconClick,
        onItemClick = onItemClick,
        text = timeString
    )
}

/*
 * Renders two centered system notices for custom group chat messages, and builds the outline of a
 * chat bubble. Both composables decode the extension payload's data into a Gson JsonObject. The
 * data can be a JSON string, an org.json JSONArray or any other object, which is serialized with
 * Gson and parsed back. When decoding fails they fall back to defaults. Each notice goes in the
 * first content lambda of ChatItemFrame. The bubble helper builds its Path once per cache pass and
 * draws it on every content draw.
 */
// 自定义消息 - 全员禁言开启/解除
@Composable
fun CustomMsgMute(
    modifier: Modifier = Modifier,
    message: MgImMessage,
    formatTime: String,
    extTypeStp: ExtCustomTypeStp,
) {
    // Any exception while decoding yields null, so malformed or non-object data shows the "lifted"
    // notice instead of failing composition.
    val jsonObject: JsonObject? = extTypeStp.data?.let {
        try {
            val gson = Gson()
            // A String is parsed as is. A JSONArray is first turned into text with
            // jsonArrayToString. Any other value is written out with gson.toJson and read back as
            // a JsonObject.
            when (it) {
                is String -> gson.fromJson<JsonObject>(it, object : TypeToken<JsonObject>() {}.type)
                else -> gson.fromJson<JsonObject>(
                    if (it is JSONArray)
                        it.jsonArrayToString()
                    else
                        gson.toJson(it), object : TypeToken<JsonObject>() {}.type
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    // Only a muteState of exactly 1 counts as muted. A missing field, a null object or any other
    // number, such as 0 or 2, gives the "全员禁言已解除" text.
    val muteState = jsonObject?.get("muteState")?.asInt ?: 0
    val isMute = muteState == 1
    
    ChatItemFrame(
        modifier,
        formatTime,
        {
            Box(modifier = Modifier.padding(10.dp).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text(
                    if (isMute) "本群已开启全员禁言" else "全员禁言已解除",
                    color = semiWhite,
                    fontSize = 11.sp,
                )
            }
        }
    ) {

    }
}

// 自定义消息 - 用户加入群聊消息
@Composable
fun CustomMsgUserJoin(
    modifier: Modifier = Modifier,
    message: MgImMessage,
    formatTime: String,
    extTypeStp: ExtCustomTypeStp,
    onNicknameClick: ((pid: String) -> Unit)? = { },
) {
    
    ChatItemFrame(
        modifier,
        formatTime,
        {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                contentAlignment = Alignment.Center
            ) {
                // 数据格式: {"users":[{"pid":"...","nn":"..."}]}
                val data = extTypeStp.data
                // This decode sits inside the Box content lambda, so it runs again whenever that
                // lambda recomposes. It has the same null-on-exception fallback as the mute
                // notice.
                val jsonObject: JsonObject? = data?.let {
                    try {
                        val gson = Gson()
                        when (it) {
                            is String -> gson.fromJson<JsonObject>(it, object : TypeToken<JsonObject>() {}.type)
                            else -> gson.fromJson<JsonObject>(
                                if (it is JSONArray)
                                    it.jsonArrayToString()
                                else
                                    gson.toJson(it), object : TypeToken<JsonObject>() {}.type
                            )
                        }
                    } catch (e: Exception) {
                        null
                    }
                }
                
                val usersArray = jsonObject?.get("users")?.asJsonArray
                val userCount = usersArray?.size() ?: 0
                // firstUserPid is set as a side effect of the nickname expression below. It stays
                // empty when the array is missing or empty, or when the first entry has no "pid".
                var firstUserPid = ""
                val firstUserNickname = if (usersArray != null && usersArray.size() > 0) {
                    // If the first entry is not a JsonObject, the nickname falls back to "用户" and
                    // the pid stays empty.
                    val firstUser = usersArray[0] as? JsonObject
                    firstUserPid = firstUser?.get("pid")?.asString ?: ""
                    firstUser?.get("nn")?.asString ?: "用户"
                } else {
                    "用户"
                }
                
                // Only the nickname between the quotes is coloured peach. For example, three users
                // give the first nickname followed by 等3人加入了群聊, while one user gives just 加入了群聊.
                val nicknameText = buildAnnotatedString {
                    append("“")
                    pushStyle(SpanStyle(color = peach))
                    append(firstUserNickname)
                    pop()
                    append("”")
                    
                    if (userCount > 1) {
                        append("等${userCount}人加入了群聊")
                    } else {
                        append("加入了群聊")
                    }
                }
                
                Text(
                    nicknameText,
                    modifier = Modifier.clickableArea {
                        // Clicks are ignored when no pid was found, so the callback never receives
                        // an empty pid. A null callback also makes the click do nothing.
                        if (firstUserPid.isNotEmpty()) {
                            onNicknameClick?.invoke(firstUserPid)
                        }
                    },
                    color = semiWhite,
                    fontSize = 11.sp,
                )
            }
        }
    ) {
    }
}

// 气泡路径：圆角矩形加一侧的三角箭头，箭头在左侧或右侧
fun CacheDrawScope.drawBubbleWithCache(
    cornerRadius: Float,
    arrowTop: Float,
    arrowWidth: Float,
    arrowOnLeft: Boolean,
    arrowLength: Float,
    borderColor: Color,
    borderWidth: Float,
    fillColor: Color,
): DrawResult {
    val width = size.width
    val height = size.height
    val halfArrow = arrowWidth / 2
    // The arrow is placed below the top corner. For example, cornerRadius 8, arrowTop 4 and
    // arrowWidth 12 give a centre at 18, with the arrow base spanning y 12 to 24.
    val arrowCenterY = arrowTop + cornerRadius + halfArrow
    val path = Path()
    // The path starts at the arrow tip, which sits at a negative x, outside the measured size. It
    // rises to the top of the arrow base, goes clockwise around the rectangle, and comes back to
    // the bottom of the base. close() then joins it to the tip.
    if (arrowOnLeft) {
        path.moveTo(-arrowLength, arrowCenterY)
        path.lineTo(0f, arrowCenterY - halfArrow)
        path.lineTo(0f, cornerRadius)
        // Each corner is a quadratic curve whose control point is the rectangle's corner. It runs
        // from cornerRadius along one edge to cornerRadius along the next.
        path.quadraticTo(0f, 0f, cornerRadius, 0f)
        path.lineTo(width - cornerRadius, 0f)
        path.quadraticTo(width, 0f, width, cornerRadius)
        path.lineTo(width, height - cornerRadius)
        path.quadraticTo(width, height, width - cornerRadius, height)
        path.lineTo(cornerRadius, height)
        path.quadraticTo(0f, height, 0f, height - cornerRadius)
        path.lineTo(0f, arrowCenterY + halfArrow)
        path.close()
    } else {
        // The path starts after the top-left corner and goes clockwise. The arrow is inserted on
        // the right edge, with its tip at width + arrowLength, also outside the measured size.
        path.moveTo(width - cornerRadius, 0f)
        path.quadraticTo(width, 0f, width, cornerRadius)
        path.lineTo(width, arrowCenterY - halfArrow)
        path.lineTo(arrowLength + width, arrowCenterY)
        path.lineTo(width, arrowCenterY + halfArrow)
        path.lineTo(width, height - cornerRadius)
        path.quadraticTo(width, height, width - cornerRadius, height)
        path.lineTo(cornerRadius, height)
        path.quadraticTo(0f, height, 0f, height - cornerRadius)
        path.lineTo(0f, cornerRadius)
        path.quadraticTo(0f, 0f, cornerRadius, 0f)
        path.close()
    }
    // The path is rebuilt only when the cache is invalidated, for example when the size changes.
    // Each draw passes the path, colours, border width and this scope to drawPathWithBorder.
    return onDrawWithContent { drawPathWithBorder(path, fillColor, borderWidth, borderColor, this) }
}

/*
 * Chat-screen helpers: a transparent top bar with a bold white centered title, a routine that
 * paints a shape and then the composable's own content, a bubble-style lookup in a shared cache,
 * bounds for displayed image sizes, and the rule for when a message gets a time divider. The
 * functions are independent of each other; only getChatBubble reads shared state.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun GroupBackTopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = { },
    actions: @Composable RowScope.() -> Unit = { }
) {
    // The transparent container lets whatever is behind the bar show through.
    CenterAlignedTopAppBar(
        title = {
            Text(
                text = title,
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        },
        navigationIcon = navigationIcon,
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
        )
    )
}

@Preview(showBackground = true)
@Composable
fun GroupBackTopBarPreview() {
    GroupBackTopBar(
        title = "群设置",
        actions = {
            IconButton(onClick = { }) {
                Icon(
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = "更多操作",
                    tint = Color(0xFFFFFFFF)
                )
            }
        }
    )
}

/**
 * The order matters: fill, then border, then drawContent, so the content sits above the shape. The
 * stroke is centred on the path, so half its width falls outside the fill. The border is skipped
 * when its width is zero or less or its colour is transparent.
 */
fun drawPathWithBorder(
    path: Path,
    fillColor: Color,
    borderWidth: Float,
    borderColor: Color,
    drawScope: ContentDrawScope
) {
    // 1. 绘制填充颜色
    drawScope.drawPath(
        path = path,
        color = fillColor,
        style = Fill
    )

    // 2. 绘制边框
    if (borderWidth > 0 && borderColor != Color.Transparent) {
        drawScope.drawPath(
            path = path,
            color = borderColor,
            style = Stroke(width = borderWidth)
        )
    }

    // 绘制内容
    drawScope.drawContent()
}

/**
 * Returns null when no bubble is cached under this id.
 */
fun getChatBubble(bubbleId: String): ChatBubble? {
    return GrootBaseCacheData.chatBubbles[bubbleId]
}

fun getImageSize(
    originalSize: Size
): Size {
    // With 980, the bounds are 980 / 4 = 245 and 980 / 2 = 490. So ImageHelper.calculateSize gets
    // a 245x245 minimum and a 490x490 maximum.
    val maxSize = 980f
    val minSize = (maxSize / 4.0f).toInt()
    val maxDisplaySize = (maxSize / 2.0f).toInt()
    return ImageHelper
        .calculateDisplaySize(
            Size(originalSize.width, originalSize.height),
            Size(minSize, minSize),
            Size(maxDisplaySize, maxDisplaySize)
        )
}

/**
 * Returns the hidden flag and the time text; the text is empty when hidden. With no previous
 * message, prevMsgTime is 0, so any real millisecond timestamp is far past 300000 and the divider
 * shows. A message sent 4 min 59 s after the previous one (299000 < 300000) stays hidden.
 */
fun getMsgTimeText(currentMsgModel: MgImMessage, prevMsgModel: MgImMessage?): Pair<Boolean, String> {
    var isHidden = false
    var msgTimeText = ""
    val currentMsgTime = currentMsgModel.sendTime
    val prevMsgTime = prevMsgModel?.sendTime ?: 0L
    // Messages within five minutes of the previous one show no time divider
    if (currentMsgTime - prevMsgTime < 1000 * 60 * 5) {
        isHidden = true
    } else {
        msgTimeText = currentMsgTime.formatSmartTime()
    }
    return Pair(isHidden, msgTimeText)
}

/*
 * Builds a chat message bubble in Compose. The caller's content is wrapped in a padded, bordered
 * bubble that is centered in a ConstraintLayout, and four fixed 24dp slots are pinned to that
 * layout's corners to show optional badge images. The content box and the four slots are siblings
 * in the ConstraintLayout, each placed by its own reference. The slots are declared after the
 * content, so they draw on top of it. Badge images are scaled with FillBounds, so each one
 * stretches to fill its square slot.
 */
/**
 * Draws [content] inside a bordered bubble with an arrow, and overlays up to four
 * optional 24dp corner images that are loaded without the memory cache.
 */
@Composable
private fun MsgContentWithBubbleArea(
    modifier: Modifier = Modifier,
    isMe: Boolean = false,
    topStartImage: Any? = null,
    topEndImage: Any? = null,
    bottomStartImage: Any? = null,
    bottomEndImage: Any? = null,
    borderColors: Pair<Color, Color> = Pair(Color.Black, Color.Transparent),
    content: @Composable BoxScope.() -> Unit,
) {
    Box(modifier = modifier) {
        // The 48dp minimum equals two 24dp badges, so at the smallest size the start and end
        // slots, or the top and bottom slots, just meet rather than overlap.
        ConstraintLayout(modifier = modifier.sizeIn(minWidth = 48.dp, minHeight = 48.dp)) {
            val contentRef = createRef()
            // This inset keeps the bubble 10dp from the side edges and 6dp from the top and
            // bottom. A 24dp corner badge therefore covers 14dp of the bubble horizontally and
            // 18dp vertically at each corner.
            Box(
                modifier = modifier
                    .padding(start = 10.dp, top = 6.dp, end = 10.dp, bottom = 6.dp)
                    .constrainAs(contentRef) {
                        centerTo(parent)
                    }
            ) {
                // The pair is the bubble's fill, then its border. isMe, 0.5dp and 8dp are passed
                // straight to bubbleWithArrowAndBorder, and the 8dp inner padding keeps the
                // content off the border.
                Box(
                    modifier = modifier
                        .sizeIn(minWidth = 48.dp)
                        .bubbleWithArrowAndBorder(isMe, borderColor = borderColors.second, bgColor = borderColors.first, borderStrokeWidth = 0.5.dp, radiusSize = 8.dp)
                        .padding(horizontal = 8.dp, vertical = 8.dp)
                ) {
                    content()
                }
            }

            val (topStartRef, topEndRef, bottomStartRef, bottomEndRef) = createRefs()
            val badgeSize = 24.dp

            // Each slot is a fixed 24dp box pinned to one corner of the parent. The box is always
            // composed, even when its image is null; only the image inside it is conditional.
            Box(
                modifier = Modifier.size(badgeSize).constrainAs(topStartRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
            ) {
                // A null image leaves this slot empty and transparent, with nothing loaded.
                if (topStartImage != null) {
                    GlideImageWithDefault(
                        topStartImage,
                        modifier.fillMaxSize(),
                        RequestOptions().skipMemoryCache(true),
                        ImageOptions(contentScale = ContentScale.FillBounds)
                    )
                }
            }

            // This is the top-start slot mirrored to the top-end corner, with the same size and
            // loading options.
            Box(
                modifier = Modifier.size(badgeSize).constrainAs(topEndRef) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                }
            ) {
                if (topEndImage != null) {
                    GlideImageWithDefault(
                        topEndImage,
                        modifier.fillMaxSize(),
                        RequestOptions().skipMemoryCache(true),
                        ImageOptions(contentScale = ContentScale.FillBounds)
                    )
                }
            }

            // This is the top-start slot moved to the bottom-start corner by linking to the
            // parent's bottom instead of its top.
            Box(
                modifier = Modifier.size(badgeSize).constrainAs(bottomStartRef) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                }
            ) {
                if (bottomStartImage != null) {
                    GlideImageWithDefault(
                        bottomStartImage,
                        modifier.fillMaxSize(),
                        RequestOptions().skipMemoryCache(true),
                        ImageOptions(contentScale = ContentScale.FillBounds)
                    )
                }
            }

            // This is the bottom-end slot, linked to the parent's bottom and end edges; it is the
            // last sibling, so it draws above everything else.
            Box(
                modifier = Modifier.size(badgeSize).constrainAs(bottomEndRef) {
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                }
            ) {
                if (bottomEndImage != null) {
                    GlideImageWithDefault(
                        bottomEndImage,
                        modifier.fillMaxSize(),
                        RequestOptions().skipMemoryCache(true),
                        ImageOptions(contentScale = ContentScale.FillBounds)
                    )
                }
            }
        }
    }
}

/*
 * Renders one chat entry for a gift-sending message. The raw message extension is parsed with Gson
 * into an ExtCustomTypeStp envelope, and its data payload is parsed into a StpSendGift. The gift's
 * pid is resolved to a ResInfo resource through syncGiftResourceByPid, with a second lookup by
 * ubpid for one prop subtype. The resulting icon, name and count are drawn inside
 * ChatMsgWithBubbleFrame, which receives the message, the extension and the click callbacks.
 */
// Send-gift message item: reads the gift and its resource and draws the gift row inside a chat bubble.
@Composable
fun SendGiftMsgItem(
    modifier: Modifier = Modifier,
    currentMessage: ImMessageWrapper,
    userAreaUiConfig: UserAreaUiConfig,
    isShowDisplayName: Boolean,
    onFailureIconClick: (MgImMessage) -> Unit,
    onItemClick: (ChatItemClickType, MgImMessage, Rect?) -> Unit,
    displayName: String? = "",
) {
    val msg = currentMessage.originalMsg
    val msgExt = currentMessage.extInfo
    val bubble = getChatBubble(msgExt?.bubble ?: "")
    // The bubble's fontColor string goes to ColorUtil.parseColor together with a second argument:
    // #111111 for the user's own messages and #ffffff for everyone else's. Every text in the row
    // reuses this colour.
    val messageTextColor = Color(
        ColorUtil.parseColor(
            bubble?.fontColor ?: "",
            AndroidColor.parseColor(if (userAreaUiConfig.isUserMe) "#111111" else "#ffffff")
        )
    )
    val extension = msg?.extension
    // Any exception from Gson, such as malformed JSON in the extension, is caught and turns bean
    // into null. A null bean makes every later value null, so the row still composes.
    val bean = if (extension != null) {
        try {
            val type = object : TypeToken<ExtCustomTypeStp>() {}.type
            Gson().fromJson<ExtCustomTypeStp>(extension, type)
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
    val data = bean?.data
    // The payload can arrive in three shapes. A String is parsed directly. A JSONArray is first
    // turned into text by jsonArrayToString. Any other object is re-serialized with Gson.toJson
    // and then parsed, so a map-like payload still ends up as a StpSendGift.
    val sendGift = if (data != null) {
        try {
            val type = object : TypeToken<StpSendGift>() {}.type

            when (data) {
                is String -> Gson().fromJson<StpSendGift>(data, type)

                else -> Gson().fromJson<StpSendGift>(
                    when (data) {
                        is JSONArray -> data.jsonArrayToString()
                        else -> Gson().toJson(data)
                    }, type
                )
            }
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }

    val pid = sendGift?.pid
    var gift: ResInfo? = if (!pid.isNullOrEmpty()) {
        // runBlocking stops the composing thread until syncGiftResourceByPid returns. Because this
        // code is in the composable body, the lookup runs again on every recomposition. An empty
        // or null pid skips the lookup entirely.
        runBlocking {
            withContext(Dispatchers.IO) {
                getGiftResourceByPid(pid)
            }
        }
    } else {
        null
    }
    // For this prop type the shown resource is the one looked up by ubpid
    if (gift != null && gift.subPropType == 403) {
        val ubpid = sendGift?.ubpid
        // When the first resource has subPropType 403, it is replaced outright. If ubpid is
        // missing, gift becomes null even though the pid lookup succeeded.
        gift = if (!ubpid.isNullOrEmpty()) {
            runBlocking {
                withContext(Dispatchers.IO) {
                    getGiftResourceByPid(ubpid)
                }
            }
        } else {
            null
        }
    }

    // sn is read as a float and truncated toward zero. For example, "3" gives 3, "2.9" gives 2.9f
    // and then 2, and a non-numeric or absent sn gives null.
    val num = sendGift?.sn?.toFloatOrNull()?.toInt()
    // The trailing lambda is the bubble content. Sender name, failure icon and click handling are
    // left to ChatMsgWithBubbleFrame through the parameters passed in.
    ChatMsgWithBubbleFrame(
        modifier = modifier,
        message = msg,
        config = userAreaUiConfig,
        isMe = isShowDisplayName,
        frameText = displayName,
        info = msgExt,
        onMessageClick = onFailureIconClick,
        onItemClick = onItemClick,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The image model is a lambda, so the icon URL is read when GlideImage loads. A null
            // gift yields an empty model.
            GlideImage(
                imageModel = { gift?.icon.orEmpty() },
                modifier = Modifier
                    .padding(horizontal = 4.dp, vertical = 2.dp)
                    .size(44.dp)
                    .clip(RoundedCornerShape(6.dp))
            )

            Spacer(Modifier.size(6.dp))
            // weight(1f) gives the text column all the width left after the 44dp icon, its padding
            // and the 6dp spacer.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight with fill = false lets the name shrink and ellipsize on one line, so
                    // the count label beside it stays visible.
                    Text(
                        text = gift?.propName?.toString() ?: "",
                        modifier = Modifier.weight(1f, fill = false),
                        color = messageTextColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Text(
                        text = num?.let { " x$it" } ?: "",
                        color = messageTextColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                }
                // The fixed caption uses the same colour at 50% alpha, which sets it below the
                // name line.
                Text(text = "送出礼物", color = messageTextColor.copy(0.5f), fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
        }
    }
}

/*
 * Provides a lenient JSON-parsing helper plus top-level click callbacks for chat text, messages
 * and list items.
 */
// 工具函数：解析 JSON 字符串
fun parseJson(str: String?): JSONObject? {
    return try {
        JSONObject(str)
    } catch (e: Exception) {
        // Any parse exception becomes null, so callers must check for null.
        null
    }
}

fun onTextClick(str: String) {
}

fun onMessageClick(message: MgImMessage) {
}

fun onChatItemClick(type: ChatItemClickType, model: MgImMessage, rect: Rect) {
}

/*
 * Renders a contact or group card message inside a chat bubble, and previews a bubble content
 * area. ChatCardInviteMsgItem reads the wrapped message and its ext info, looks up a bubble config
 * to choose the text color, and parses the message content as JSON into a card. It then hands the
 * bubble, the failure icon and click handling to ChatMsgWithBubbleFrame, giving it a row with a
 * cover image and two single-line texts. If parsing fails, the card stays null and its cover,
 * title and description fall back to empty strings.
 */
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
    onItemClick: (ChatItemClickType, MgImMessage, Rect?) -> Unit,
    cardIntroduction: String? = "",
) {
    val imMsg = currentMessage.originalMsg
    val msgExtInfo: MessageExtInfo? = currentMessage.extInfo
    // 查找气泡配置
    val bubbleId: String = msgExtInfo?.bubble ?: ""
    // When ext info is missing, the bubble id is empty, and the lookup may return no config.
    val bubbleConfig = getChatBubble(bubbleId)
    //文字颜色
    val fontColor = bubbleConfig?.fontColor ?: ""
    // ColorUtil.parseColor receives the bubble's font color, or an empty string when there is no
    // config. The fallback is dark when the user is me and white otherwise.
    val textColor = ColorUtil.parseColor(
        fontColor, AndroidColor.parseColor(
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
        topStartImage = R.drawable.im_message_comments,
        topEndImage = R.drawable.im_message_comments,
        bottomStartImage = R.drawable.im_message_comments,
        bottomEndImage = R.drawable.im_message_comments,
        borderColors = Pair(ComposeColor.Blue, ComposeColor.Green)
    ) {
    }
}

/*
 * Renders one chat message row in Compose, mirrored by whether the message is the user's own: a
 * peer avatar at the start or an own avatar at the end, an optional name-and-tags header, and a
 * caller-supplied body slot. Side, padding, header and avatar blur are all read from the user-area
 * config. The avatar decoration is looked up in a shared cache by the message's ext info. Avatar
 * and body clicks go back through one callback tagged with a click type, and the body click also
 * carries the body's last window bounds.
 */
/**
 * Lays out the message content area: the avatar on the peer side, the user name with its tags,
 * the message body and the self-side avatar, and wires the click and bounds callbacks.
 */
@Composable
private fun ChatMsgContentAreaFrame(
    modifier: Modifier = Modifier,
    message: MgImMessage,
    configOfUserArea: UserAreaUiConfig,
    showTimestamp: Boolean,
    extInfo: MessageExtInfo? = null,
    onClickToMargin: (MgImMessage) -> Unit,
    onItemClick: (ChatItemClickType, MgImMessage, Rect?) -> Unit,
    msgItem: @Composable () -> Unit
) {
    val isMine = configOfUserArea.isUserMe
    // This flag controls the name header and the avatar's alignment, not whether an avatar is
    // drawn; both sides always draw one.
    val showChatAvaImg = !configOfUserArea.hideUserTags
    val blurChatAvaImg = configOfUserArea.blurUserIcon
    // With no ext info or no cached frame, the decoration string passed to both avatars falls back
    // to empty.
    val frame: AvaDecorationFrame? = GrootBaseCacheData.decorationFrames[extInfo?.afm]
    val frameUrl = frame?.icon ?: ""

    // The far side gets the wider gap: own messages are padded 36dp at the start and 12dp at the
    // end, and peer messages the reverse.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = if (isMine) 36.dp else 12.dp,
                end = if (isMine) 12.dp else 36.dp
            ),
        horizontalArrangement = if (isMine) Arrangement.End else Arrangement.Start
    ) {
        if (!isMine) {
            // start_msg_Ava
            Box(
                modifier = Modifier.height(48.dp),
                contentAlignment = if (showChatAvaImg) Alignment.Center else Alignment.TopStart
            ) {
                // A missing head icon is passed on as an empty string.
                val headIcon = message.headIcon ?: ""
                AvatarWithFrame(headIcon, Modifier.size(36.dp).clickableNoRipple {
                    onItemClick(ChatItemClickType.USER_AVATAR, message, null)
                }, frameUrl, blurChatAvaImg)
            }
            Spacer(modifier = Modifier.width(10.dp))
        } // end_msg_Ava

        // IntrinsicSize.Max with a non-filling weight lets the column shrink to its widest child,
        // so short messages stay narrow. Long ones are capped at the space left beside the avatar.
        Column(
            modifier = modifier.width(IntrinsicSize.Max).weight(1f, fill = false),
            horizontalAlignment = if (isMine) Alignment.End else Alignment.Start
        ) {

            // names.tags
            if (showChatAvaImg) UserNameWithTags(modifier, message, extInfo, !isMine, showTimestamp)

            // Window bounds of the message body, handed to the click callback
            val clickPos = remember { mutableStateOf<Rect?>(null) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // pop_msg
                if (isMine) {
                    // For own messages, ChatItemState sits before the body with an 8dp gap, on the
                    // side facing the wider padding.
                    ChatItemState(message, onClickToMargin)
                    Spacer(modifier = Modifier.width(8.dp))
                }

                Box(modifier = modifier
                    .clickableNoRipple { onItemClick(ChatItemClickType.MESSAGE_CONTENT, message, clickPos.value) }
                    .onGloballyPositioned {
                        // Bounds are refreshed on every layout pass. A click that lands before the
                        // first pass reports null.
                        clickPos.value = it.boundsInWindow()
                    },
                    contentAlignment = Alignment.TopStart) {
                    msgItem()
                }
            }

        }
        // end_msg

        // from_msg_Ava
        if (isMine) {
            // This mirrors the peer-side avatar block, placed after the column so it lands at the
            // end edge.
            Spacer(modifier = Modifier.width(10.dp))
          Box(modifier = Modifier.height(48.dp), contentAlignment = if (showChatAvaImg) Alignment.Center else Alignment.TopStart) {
            val headIcon = message.headIcon ?: ""
            AvatarWithFrame(headIcon, Modifier.size(36.dp).clickableNoRipple {
                onItemClick(ChatItemClickType.USER_AVATAR, message, null)
            }, frameUrl)
        }
        }
        // end_from_msg_Ava
    }
}

/*
 * Renders a text chat message inside a styled bubble. ChatTextMsgItem looks up a bubble style from
 * the message's extension info and picks a font color. ChatMsgWithBubbleFrame then derives the
 * background color, border color and four corner strings from the same style.
 * ChatMsgWithBubbleContent nests the content first in the content-area frame and then in a bubble
 * container. Every color falls back to a fixed default chosen by config.isUserMe, not by isMe.
 */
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
    onItemClick: (ChatItemClickType, MgImMessage, Rect?) -> Unit,
    content: @Composable () -> Unit
) {
    ChatMsgContentAreaFrame(
        modifier = modifier,
        message = message,
        extInfo = info,
        onClickToMargin = onMessageClick,
        configOfUserArea = config,
        showTimestamp = isMe,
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
    onItemClick: (ChatItemClickType, MgImMessage, Rect?) -> Unit,
    content: @Composable () -> Unit
) {
    val bubbleId = info?.bubble
    // If info or its bubble id is null, bubble stays null and every derived value below takes its
    // default branch.
    val bubble = bubbleId?.let { getChatBubble(it) }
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
        dateText = frameText ?: "",
        conversationContent = {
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
        messageContent = {
            ChatItemBottomArea(msgImMessage = message)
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
    onItemClick: (type: ChatItemClickType, msg: MgImMessage, rect: Rect?) -> Unit,
    text: String? = ""
) {
    val extInfo = currentMessage.extInfo
    val bubbleId = extInfo?.bubble ?: ""
    // Unlike the frame builder, this always calls findChatBubble, passing an empty id when none is
    // set; a null result leaves fontColor empty.
    val bubble = getChatBubble(bubbleId)

    val fontColor = bubble?.fontColor ?: ""
    // These defaults pair with the frame's background fallbacks: dark text on the light bubble,
    // white text on the dark one.
    val defaultColor = if (userAreaUiConfig.isUserMe) "#111111" else "#ffffff"
    val textColor = ColorUtil.parseColor(fontColor, AndroidColor.parseColor(defaultColor))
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
                color = Color(textColor),
                fontSize = 15.sp
            )
        }
    )

}

/*
 * Renders a custom system text message inside the shared chat bubble frame, with the text colour
 * taken from the sender's chosen bubble. The message body is parsed from the original message's
 * extension JSON. The "cnt" text is always shown. When "nty" equals 3, an action card is also
 * drawn from the "act" object, with a thumbnail and a one-line title.
 */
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
    onItemClick: (ChatItemClickType, MgImMessage, Rect?) -> Unit,
    bubbleFrameOverlayUrl: String = "",
) {
    // The bubble id comes from the wrapper's extInfo. If extInfo or its bubble is null, an empty
    // id is looked up. The same extInfo is also handed to the frame below.
    val extInfo = currentMessage.extInfo
    val commonBubbleId = extInfo?.bubble ?: ""
    val commonBubbleEntity = getChatBubble(commonBubbleId)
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

/**
 * Renders a centered system notice: an optional subtitle line above the message, both 11sp,
 * semiWhite and cut to one line with an ellipsis, inside a full-width column padded 6dp on every
 * side.
 */
@Composable
fun SystemMsgItem(
    msg: String,
    subtitle: String? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // isNullOrEmpty skips both null and empty subtitles, so no blank text row is laid out; the
        // 12dp Spacer below is added either way, so the message always starts at least 12dp below
        // the column's top padding.
        if (!subtitle.isNullOrEmpty()) {
            Text(
                text = subtitle,
                fontSize = 11.sp,
                color = semiWhite,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.size(12.dp))
        Text(
            text = msg,
            fontSize = 11.sp,
            color = semiWhite,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Paints a rounded rectangle with a small triangular tail behind the content: a fill clipped to
 * one path, then a border stroked along a second path. The bottom arrowHeight (8dp) of the
 * measured size is reserved for the tail, so the body ends at size.height minus 8dp. arrowOnTop
 * does not move the tail off the bottom edge; it only shifts it from the left end to the right
 * end. Sizes become pixels once through LocalDensity, and paths built inside drawWithCache are
 * reused across frames until the size changes.
 */
@Composable
fun Modifier.bubbleWithArrowAndBorder(
    arrowOnTop: Boolean = false,
    borderColor: Color = Color.White,
    bgColor: Color = Color.Transparent,
    borderStrokeWidth: Dp = 0.5.dp,
    radiusSize: Dp = 8.dp,
): Modifier = with(LocalDensity.current) {
    // 圆角半径
    val radius = radiusSize.toPx()
    // 描边宽度
    val strokeWidthPx = borderStrokeWidth.toPx()
    // 小箭头的宽度
    val arrowWidth = 6.dp.toPx()
    // 小箭头的高度
    val arrowHeight = 8.dp.toPx()
    // 小箭头到圆角的距离
    val arrowMargin = 5.dp.toPx()
    this@bubbleWithArrowAndBorder.drawWithCache {
        // 构造裁剪path
        val clippingPath = Path().apply {
            // The clipping outline starts just right of the top-left corner and runs clockwise:
            // top edge, top-right arc, right edge, bottom-right arc, tail, bottom edge, then the
            // two left arcs back to the top.
            val top = 0f
            // 底部留出箭头的高度
            val bottom = top + size.height - arrowHeight
            val left = 0f
            val right = left + size.width
            moveTo(left + radius, top)
            lineTo(right - radius, top)
            // Each corner arc lives in a square of side 2*radius tucked into that corner; a start
            // of -90 degrees with a 90 degree sweep turns from the top edge down to the right
            // edge.
            arcTo(
                rect = Rect(
                    left = right - radius * 2, top = top,
                    right = right, bottom = top + radius * 2
                ),
                startAngleDegrees = -90f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )
            lineTo(right, bottom - radius)
            arcTo(
                rect = Rect(
                    left = right - radius * 2, top = bottom - 2 * radius,
                    right = right, bottom = bottom,
                ),
                startAngleDegrees = 0f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )
            // Tail worked example at density 2 with radius 4dp: radius is 8px, arrowMargin 10px,
            // arrowWidth 12px, arrowHeight 16px. With arrowOnTop false the bottom edge runs right
            // to left, reaching x=30, dipping to the tip at x=24 and y=bottom+16, and coming back
            // up at x=18. With true, the same shape is measured from the right edge instead.
            if (arrowOnTop) {
                // 箭头靠右侧
                lineTo(right - radius - arrowMargin, bottom)
                lineTo(right - radius - arrowMargin - arrowWidth / 2, bottom + arrowHeight)
                lineTo(right - radius - arrowMargin - arrowWidth, bottom)
            } else {
                // 箭头靠左侧
                lineTo(left + radius + arrowMargin + arrowWidth, bottom)
                lineTo(left + radius + arrowMargin + arrowWidth / 2, bottom + arrowHeight)
                lineTo(left + radius + arrowMargin, bottom)
            }
            lineTo(left + radius, bottom)
            // The bottom-left arc sweeps from 90 to 180 degrees, and the top-left arc from 180 to
            // 270 closes the loop; forceMoveTo false joins each arc to the previous point with a
            // straight segment instead of starting a new contour.
            arcTo(
                rect = Rect(
                    left = left, top = bottom - radius * 2,
                    right = left + radius * 2, bottom = bottom
                ),
                startAngleDegrees = 90f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )
            arcTo(
                rect = Rect(
                    left = left, top = top,
                    right = left + radius * 2, bottom = top + radius * 2
                ),
                startAngleDegrees = 180f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )
            lineTo(left + radius, top)
            lineTo(right - radius, top)
        }
        // 构造绘制path
        val drawPath = Path().apply {
            // The border outline follows the same route, but each outer edge is pulled inward by
            // half the stroke width, because a stroke is centred on its path; this keeps the whole
            // border line inside the bubble's edge. With the default 0.5dp stroke at density 2,
            // strokeWidthPx is 1px and the inset is 0.5px.
            val top = 0f
            val bottom = top + size.height - arrowHeight
            val left = 0f
            val right = left + size.width
            moveTo(left + radius, top + strokeWidthPx / 2)
            lineTo(right - radius, top + strokeWidthPx / 2)
            arcTo(
                rect = Rect(
                    left = right - radius * 2, top = top + strokeWidthPx,
                    right = right - strokeWidthPx / 2, bottom = top + radius * 2
                ),
                startAngleDegrees = -90f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )
            lineTo(right - strokeWidthPx / 2, bottom - radius)
            arcTo(
                rect = Rect(
                    left = right - radius * 2, top = bottom - radius * 2,
                    right = right - strokeWidthPx / 2, bottom = bottom - strokeWidthPx / 2,
                ),
                startAngleDegrees = 0f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )
            // The tail's three points are raised by half the stroke width as well, so the border
            // drawn along the tail stays over the filled tail shape.
            if (arrowOnTop) {
                lineTo(right - radius - arrowMargin, bottom - strokeWidthPx / 2)
                lineTo(right - radius - arrowMargin - arrowWidth / 2, bottom + arrowHeight - strokeWidthPx / 2)
                lineTo(right - radius - arrowMargin - arrowWidth, bottom - strokeWidthPx / 2)
            } else {
                lineTo(left + radius + arrowMargin + arrowWidth, bottom - strokeWidthPx / 2)
                lineTo(left + radius + arrowMargin + arrowWidth / 2, bottom + arrowHeight - strokeWidthPx / 2)
                lineTo(left + radius + arrowMargin, bottom - strokeWidthPx / 2)
            }
            lineTo(left + radius, bottom - strokeWidthPx / 2)
            arcTo(
                rect = Rect(
                    left = left + strokeWidthPx / 2, top = bottom - radius * 2,
                    right = left + radius * 2, bottom = bottom - strokeWidthPx / 2
                ),
                startAngleDegrees = 90f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )
            arcTo(
                rect = Rect(
                    left = left + strokeWidthPx / 2, top = top + strokeWidthPx,
                    right = left + radius * 2, bottom = top + radius * 2
                ),
                startAngleDegrees = 180f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )
            lineTo(left + radius, top + strokeWidthPx / 2)
            lineTo(right - radius, top + strokeWidthPx / 2)
        }
        // The fill is drawn first, clipped to the outline so only the bubble shape is painted, and
        // the border goes on top of it; since this is onDrawBehind, both lie under the content of
        // the modified element.
        onDrawBehind {
            // 裁剪canvas
            clipPath(clippingPath) {
                // 绘制背景
                drawRect(color = bgColor,)
            }
            // 绘制边框
            drawPath(
                path = drawPath,
                color = borderColor,
                style = Stroke(width = strokeWidthPx)
            )
        }
    }
}

/**
 * One message row: the content-area frame (avatars, name and tags, send state) around a message
 * element.
 */
@Composable
private fun ChatMsgItemContainer(
    message: MgImMessage,
    config: UserAreaUiConfig,
    isMe: Boolean,
    info: MessageExtInfo?,
    onFailureIconClick: (MgImMessage) -> Unit,
    onItemClick: (ChatItemClickType, MgImMessage, Rect?) -> Unit,
    element: @Composable () -> Unit
) {
    ChatMsgContentAreaFrame(
        message = message,
        configOfUserArea = config,
        showTimestamp = false,
        extInfo = info,
        onClickToMargin = onFailureIconClick,
        onItemClick = onItemClick,
        msgItem = element
    )
}

/**
 * The emoji element: the emoji's image at 120dp, or nothing without an emoji.
 */
private fun ChatEmojiElementLambda(emoji: Emoji?): @Composable () -> Unit = {
    if (emoji != null) {
        GlideImage(
            imageModel = { emoji.emojiUrl },
            modifier = Modifier.size(120.dp)
        )
    }
}

/**
 * The image element: the picture at the thumbnail size, given in pixels.
 */
private fun ChatImageElementLambda(size: Size, imageUrl: String): @Composable () -> Unit = {
    val density = LocalDensity.current
    GlideImage(
        imageModel = { imageUrl },
        modifier = Modifier
            .size(with(density) { size.width.toDp() }, with(density) { size.height.toDp() })
            .clip(RoundedCornerShape(8.dp)),
        imageOptions = ImageOptions(contentScale = ContentScale.Crop)
    )
}

/**
 * The bubble around a message: nickname, tag, extra and subTitle are the corner images (top start,
 * top end, bottom start, bottom end); the subject mark, the arrow, is drawn for others' messages.
 */
@Composable
private fun BubbleContainer(
    modifier: Modifier = Modifier,
    hasSubjectMark: Boolean,
    nickname: String?,
    tag: String?,
    subTitle: String?,
    extra: String?,
    colors: Pair<Color, Color>,
    content: @Composable () -> Unit
) {
    MsgContentWithBubbleArea(
        modifier = modifier,
        isMe = !hasSubjectMark,
        topStartImage = nickname,
        topEndImage = tag,
        bottomStartImage = extra,
        bottomEndImage = subTitle,
        borderColors = colors,
    ) {
        content()
    }
}

/**
 * Draws plain text inside the two-layer bubble by forwarding every decoration argument unchanged
 * to MsgContentWithBubbleArea and supplying a 15sp Text as content. The four corner parameters are
 * drawable resource ids, and null leaves that corner bare. Unlike the lower layers, bgGradient
 * here defaults to yellow over transparent. arrowOnTop is not passed on, so it takes its false
 * default and the tail always sits toward the left end of the bottom edge.
 */
@Composable
fun TextMsgArea(
    modifier: Modifier = Modifier,
    bottomStart: Int? = null,
    topStart: Int? = null,
    topEnd: Int? = null,
    bottomEnd: Int? = null,
    bgGradient: Pair<Color, Color>? = Pair(Color.Yellow, Color.Transparent),
    text: String = "",
    textColor: Color = Color(0xFF131A1E),
) {
    Box(modifier = modifier) {
        MessageContentArea(
            bottomStart = bottomStart,
            topStart = topStart,
            topEnd = topEnd,
            bottomEnd = bottomEnd,
            bgGradient = bgGradient,
        ) {
            Text(
                text = text,
                fontSize = 15.sp,
                color = textColor,
            )
        }
    }
}

/**
 * Preview at a 268dp width with the same drawable in all four corners, for checking where the
 * corner overlays land relative to the bubble and its tail.
 */
@Composable
@Preview(widthDp = 268)
fun TextMsgAreaPreview() {
    TextMsgArea(
        bottomStart = R.drawable.im_message_comments,
        topStart = R.drawable.im_message_comments,
        topEnd = R.drawable.im_message_comments,
        bottomEnd = R.drawable.im_message_comments,
        text = "你好。我是Robin",
        textColor = Color(0xFF99BBCC))
}

// The bubble sits 10dp from the side edges and 6dp from the top and bottom, and the content 8dp
// inside it, as in MsgContentWithBubbleArea.
private val paddingContentAreaTop = 6.dp
private val paddingContentAreaBottom = 6.dp
private val paddingContentAreaStart = 10.dp
private val paddingContentAreaEnd = 10.dp
private val paddingContentTop = 8.dp
private val paddingContentBottom = 8.dp
private val paddingContentStart = 8.dp
private val paddingContentEnd = 8.dp

/**
 * Wraps content in two bubble layers and overlays corner images. Modifiers apply in order, so the
 * outer layer draws first: 4dp radius, white border, fill from bgGradient.first or a yellow
 * default. The inner layer draws over it at the same bounds: 5dp radius, near-white border, fill
 * from bgGradient.second or transparent. Both receive the same arrowOnTop, so their tails line up.
 */
@Composable
fun MessageContentArea(
    modifier: Modifier = Modifier,
    arrowOnTop: Boolean = false,
    bottomStart: Int? = null,
    topStart: Int? = null,
    topEnd: Int? = null,
    bottomEnd: Int? = null,
    bgGradient: Pair<Color, Color>? = null,
    content: @Composable BoxScope.() -> Unit
) {
    // Padding comes before the bubble modifiers, so the paddingContentArea values form a margin
    // outside the bubble rather than space inside it.
    Box(
        modifier = modifier
            .padding(
                top = paddingContentAreaTop,
                bottom = paddingContentAreaBottom,
                start = paddingContentAreaStart,
                end = paddingContentAreaEnd,
            )
            .wrapContentWidth()
            .wrapContentHeight()
            // 外层气泡
            .bubbleWithArrowAndBorder(
                arrowOnTop,
                borderColor = Color.White,
                bgColor = bgGradient?.first ?: Color(0xFFFFC900),
                radiusSize = 4.dp,
            )
            // 内层气泡
            .bubbleWithArrowAndBorder(
                arrowOnTop,
                borderColor = Color(0xFFFFFFF1),
                bgColor = bgGradient?.second ?: Color.Transparent,
                radiusSize = 5.dp,
            )
    ) {
        // This inner padding keeps content off the bubble edge; because the bubble reserves its
        // bottom 8dp for the tail, a paddingContentBottom below 8dp lets content reach into the
        // tail band.
        Box(
            modifier = Modifier
                .padding(
                    top = paddingContentTop,
                    bottom = paddingContentBottom,
                    start = paddingContentStart,
                    end = paddingContentEnd,
                ).wrapContentWidth()
                .wrapContentHeight()
        ) {
            content()
        }
        // 四角装饰图层
        bottomStart?.let {
            // Corner images are composed after the content, so they draw over it and over both
            // bubble layers; each is aligned to its corner of the padded box, which puts the
            // bottom ones level with the tail band.
            Image(
                modifier = Modifier.align(Alignment.BottomStart),
                painter = painterResource(it),
                contentDescription = null
            )
        }
        topStart?.let {
            Image(
                modifier = Modifier.align(Alignment.TopStart),
                painter = painterResource(it),
                contentDescription = null
            )
        }
        topEnd?.let {
            Image(
                modifier = Modifier.align(Alignment.TopEnd),
                painter = painterResource(it),
                contentDescription = null
            )
        }
        bottomEnd?.let {
            Image(
                modifier = Modifier.align(Alignment.BottomEnd),
                painter = painterResource(it),
                contentDescription = null
            )
        }
    }
}

