package com.cyvenor.groot.im.ui.g

import android.text.TextUtils
import android.util.Size
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvenor.groot.arch.base.fromJson
import com.cyvenor.groot.arch.compose.semiWhite
import com.cyvenor.groot.arch.database.Emoji
import com.cyvenor.groot.arch.util.ImageHelper
import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper
import com.cyvenor.im.sdk.base.bean.IMChatContent
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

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
    onItemClick: (ChatItemClickType, MgImMessage, Rect) -> Unit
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
        senderName = senderName,
        content = {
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
        bottom = {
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
    onItemClick: (ChatItemClickType, MgImMessage, Rect) -> Unit,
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
            computeThumbnailSize(Size(imgContent.imgWidth, imgContent.imgHeight))
        } else if (imgContent.localPath.isNotEmpty()) {
            // The helper's pair is read as width first, height second.
            val imageSize = ImageHelper.getImageSize(LocalContext.current, imgContent.localPath)
            computeThumbnailSize(Size(imageSize.first,imageSize.second))
        } else {
            computeThumbnailSize(Size(128, 256))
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
        senderName = senderName,
        content = {
            ChatMsgItemContainer(
                message = message,
                config = userAreaUiConfig,
                isMe = isMe,
                info = extInfo,
                onFailureIconClick = onFailureIconClick,
                onItemClick = onItemClick,
                element = ChatImageElementLambda(size = thumbSize, imageUrl = imageUrl)
            )
        }, bottom = {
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
