/*
 * Builds the Compose pieces of a chat message list: centered system notices, speech bubbles with a
 * tail, a per-message frame with avatar, name row, content slot and status row, and a dispatcher
 * that picks how each message is drawn. ChatMsgEnter is the entry point: it reads the wrapped
 * message's type and business key, looks up a renderer in contentSwitchers, and falls back to
 * ChatMsgContentAreaFrame with empty content when none matches. The bubble path runs TextMsgArea
 * into MsgContentWithBubbleArea, then MessageContentArea, which stacks two
 * bubbleWithArrowAndBorder layers and overlays up to four corner images. Taps leave through
 * callbacks carrying a ChatItemClickType, the message and, for content taps, its window bounds.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvenor.groot.arch.compose.*
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper
import com.cyvenor.groot.im.ui.g.net.MessageExtInfo
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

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
    MsgContentWithBubbleArea(
        modifier = modifier,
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

/**
 * 聊天消息聚合区域
 */
@Composable
private fun ChatItemFrame(
    modifier: Modifier = Modifier,
    title: String,
    buttonArea: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    // Only content is placed: it goes in a box fixed at 240dp wide, with 2dp above and 6dp on each
    // side, at the top of a row that takes the caller's modifier.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
    ) {
        // 内容区域
        Box(
            modifier = Modifier
                .width(240.dp)
                .padding(top = 2.dp, start = 6.dp, end = 6.dp)
                .background(transparent),
        ) {
            content()
        }
    }
}

/**
 * Callback for an action on a single message; ChatItemState uses it for the retry circle shown
 * after a failed send.
 */
typealias MessageClickBusiness = (MgImMessage) -> Unit
/**
 * Callback for avatar and content taps; the Rect carries the tapped element's window bounds when
 * known and is null otherwise, as for avatar taps in ChatMsgContentAreaFrame.
 */
typealias ItemClickBusiness = (ChatItemClickType, MgImMessage, Rect?) -> Unit

/**
 * 聊天消息状态区域
 */
@Composable
fun ChatItemState(
    message: MgImMessage,
    onClick: MessageClickBusiness = {},
) {
    // Shows the send state as a small circle in a vertically centered row; the message's
    // sendStatus alone picks what is drawn.
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only SEND_FAIL and SEND_SUCCESSFUL draw anything; IN_SENDING and any status matching no
        // branch leave the row empty, so it takes no space.
        when (message.sendStatus) {
            MessageStatus.IN_SENDING -> {

            }

            // After a failed send, a 15dp gray circle holding the retry icon hands the message
            // back through onClick so the caller can act on it; clip is applied before clickable,
            // so the touch ripple stays inside the circle.
            MessageStatus.SEND_FAIL -> {
                // 重发按钮
                Box(
                    modifier = Modifier
                        .padding(top = 2.dp, start = 6.dp, end = 6.dp)
                        .size(15.dp)
                        .clip(CircleShape)
                        .clickable {
                            onClick(message)
                        }
                        .background(color = dimGray),
                ) {
                    Image(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(enableSendMessageRetryIconPadding),
                        painter = painterResource(enableSendMessageRetryIcon),
                        contentDescription = "retry"
                    )
                }
                Box(
                    modifier = Modifier
                        .padding(top = 2.dp, start = 6.dp, end = 6.dp)
                        .clip(CircleShape)
                        .background(transparent),
                ) {

                }
            }

            // After a successful send, a 9dp white circle shows readedMessageIcon, inset by
            // readedMessageIconPadding; this branch has no click handler.
            MessageStatus.SEND_SUCCESSFUL -> {
                Box(
                    modifier = Modifier
                        .padding(top = 2.dp, start = 6.dp, end = 6.dp)
                        .size(9.dp)
                        .clip(CircleShape)
                        .background(color = white),
                ) {
                    Image(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(readedMessageIconPadding),
                        painter = painterResource(readedMessageIcon),
                        contentDescription = "readed"
                    )
                }
            }
        }
    }
}

/**
 * 聊天消息状态区域
 */
@Composable
fun ChatItemBottomArea(
    modifier: Modifier = Modifier,
    message: MgImMessage,
) {
    // Places the send-state circle before a 240dp box, the same width as the content box in
    // ChatItemFrame, so the two rows line up. ChatItemState gets an empty onClick here, so a retry
    // tap in this row reaches no outside code.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
    ) {
        ChatItemState(
            message = message,
            onClick = {}
        )
        Box(
            modifier = Modifier
                .padding(top = 2.dp, start = 6.dp, end = 6.dp)
                .width(240.dp)
                .background(transparent),
        ) {

        }
    }
}

/**
 * 聊天消息区域的UI配置
 */
data class UserAreaUiConfig(
    val showingYOffsetPercent: Float,
    val itemAlpha: Float,
    val alignment: Alignment,
    val horizontalAlignment: Alignment.Horizontal,
    val showArrowAlpha: Float,
    val hideArrowAlpha: Float,
)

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
                borderColor = white,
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

/**
 * Wraps MessageContentArea in a Box that carries the caller's modifier, so sizing and placement
 * are decided outside while MessageContentArea keeps its own default modifier; every other
 * argument passes through unchanged.
 */
@Composable
fun MsgContentWithBubbleArea(
    modifier: Modifier = Modifier,
    arrowOnTop: Boolean = false,
    bottomStart: Int? = null,
    topStart: Int? = null,
    topEnd: Int? = null,
    bottomEnd: Int? = null,
    bgGradient: Pair<Color, Color>? = null,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier = modifier
    ) {
        MessageContentArea(
            arrowOnTop = arrowOnTop,
            bottomStart = bottomStart,
            topStart = topStart,
            topEnd = topEnd,
            bottomEnd = bottomEnd,
            bgGradient = bgGradient
        ) {
            content()
        }
    }
}

@Composable
@Preview(backgroundColor = 0xFFFFFFFF)
private fun ChatMsgContentAreaFramePreview() {
    // The preview reads the config for MessageEnterAction.START paired with false from
    // onMessageEnterOrExit; the !! throws if that key is absent, which stops the preview from
    // rendering.
    val config = onMessageEnterOrExit[Pair(MessageEnterAction.START,false)]!!
    ChatMsgContentAreaFrame(
        modifier = Modifier.wrapContentWidth(unbounded = true),
        message = MgImMessage(),
        config = config,
        reverseArrowOrder = true,
        extInfo = MessageExtInfo(),
        onClick = {},
        onAvatar = { _, _, _ -> },
        onContent = null,
    )
}

/**
 * 聊天消息内容聚合区域
 */
@Composable
fun ChatMsgContentAreaFrame(
    modifier: Modifier,
    message: MgImMessage,
    config: UserAreaUiConfig,
    reverseArrowOrder: Boolean = true,
    extInfo: MessageExtInfo,
    onClick: MessageClickBusiness?,
    onAvatar: ItemClickBusiness,
    onContent: (@Composable () -> Unit)?
) {
    // Holds the window bounds of the content box, written on each global layout pass and read when
    // the content is tapped; it is null until the first layout, and remember keeps it across
    // recompositions of this item.
    var msgContentPosition: Rect? by remember {
        mutableStateOf<Rect?>(null)
    }
    // config.alignment places the whole message row inside this Box, which is padded 18dp
    // horizontally and 12dp vertically.
    Box(
        modifier = Modifier.padding(18.dp, 12.dp),
        contentAlignment = config.alignment
    ) {
        // reverseArrowOrder picks which alpha from config applies to the status row further down:
        // true uses showArrowAlpha, false uses hideArrowAlpha.
        val arrowAlpha: Float = if (reverseArrowOrder) {
            config.showArrowAlpha
        } else {
            config.hideArrowAlpha
        }
        // The caller's modifier goes on this row, not on the outer Box, and itemAlpha fades the
        // avatar, name row, content and status together as one unit.
        Row(
            modifier = modifier
                .alpha(config.itemAlpha),
            verticalAlignment = Alignment.Top
        ) {
            // 头像区域
            Box(
                modifier = Modifier
                    .padding(top = 2.dp, start = 6.dp, end = 6.dp)
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(lightGray),
            ) {
                // Avatar taps report USER_AVATAR with a null Rect; the clickable image fills the
                // 36dp clipped circle, so the tap area matches the visible avatar.
                Image(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.BottomCenter)
                        .padding(defaultHeadIconPadding)
                        .clickable {
                            onAvatar(
                                ChatItemClickType.USER_AVATAR,
                                message,
                                null
                            )
                        },
                    painter = painterResource(defaultHeadIcon),
                    contentDescription = "defaultHeadIcon"
                )
            }
            // config.horizontalAlignment lines up the name row, content and status row within this
            // column, next to the avatar.
            Column(
                modifier = Modifier
                    // 消息内容到icon的中间间距
                    .padding(start = 3.dp, end = 3.dp)
                    // 内容居上
                    .align(Alignment.Top),
                horizontalAlignment = config.horizontalAlignment,
            ) {
                // 第一步： 昵称区
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .fillMaxHeight()
                        .wrapContentHeight(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // The name shown is fixed text; the sender identity from extInfo follows it in
                    // smaller lightYellow text.
                    Text(
                        text = "Robin",
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        fontSize = 11.sp,
                        lineHeight = 12.sp,
                        color = white,
                    )
                    // Arrangement.spacedBy adds 6dp on each side of this 12dp Spacer, so the
                    // visible gap between name and identity is 6+12+6 = 24dp.
                    Spacer(modifier = Modifier.size(12.dp))
                    Text(
                        text = extInfo.senderIdentity,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        fontSize = 8.sp,
                        lineHeight = 8.sp,
                        color = lightYellow,
                    )
                }
                Spacer(modifier = Modifier.size(3.dp))
                // 第二步： 内容
                Box(
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .onGloballyPositioned {
                            // onGloballyPositioned sits before clickable and records this box's
                            // bounds in window coordinates; a tap then reports MESSAGE_CONTENT
                            // with the latest bounds, or null if no layout has happened yet.
                            msgContentPosition = it.boundsInWindow()
                        }.clickable {
                            onAvatar(
                                ChatItemClickType.MESSAGE_CONTENT,
                                message,
                                msgContentPosition
                            )
                        },
                ) {
                    Row(
                        modifier = Modifier
                            .padding(paddingOutsideFrameArea),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // With onContent null, as on the fallback path of ChatMsgEnter, the box
                        // holds only paddingOutsideFrameArea yet still records bounds and takes
                        // taps.
                        onContent?.invoke()
                    }
                }
                Spacer(modifier = Modifier.size(3.dp))
                // 第三步： 状态区域
                Box {
                    // The status row shows fixed time and read labels in semiWhite, and only its
                    // opacity changes through arrowAlpha.
                    Row(
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .alpha(arrowAlpha),
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        Text(
                            text = "22:55",
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            fontSize = 8.sp,
                            lineHeight = 8.sp,
                            color = semiWhite,
                        )
                        Text(
                            text = "已读",
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            fontSize = 8.sp,
                            lineHeight = 8.sp,
                            color = semiWhite,
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun ChatMsgEnter(
    modifier: Modifier,
    wrapper: ImMessageWrapper,
    config: UserAreaUiConfig,
    reverseArrowOrder: Boolean = true,
    bgGradientPair: Pair<Int, Int>? = null,
    onClick: ((MgImMessage) -> Unit)? = null,
    longClick: ((MgImMessage) -> Unit)? = null,
    onAvatar: ((ChatItemClickType, MgImMessage, Rect?) -> Unit)? = null,
) {
    val message = wrapper.msg
    val extInfo = wrapper.extInfo
    val messageContent = message.messageContent
    // A missing messageContent maps type 0 through MgMessageType.from, and a null businessKey goes
    // on to getTypeWithKey together with that type.
    val messageType = MgMessageType.from(messageContent?.messageType ?: 0)
    val businessType = MgMessageDataMapper.getTypeWithKey(messageContent?.businessKey, messageType)
    // 优先按业务类型匹配
    val contentSwitcher = contentSwitchers[businessType] ?: contentSwitchers[messageType]
    // A renderer registered for the business type wins over one for the plain message type; with
    // neither, the generic frame is drawn with empty content and a do-nothing avatar callback.
    if (contentSwitcher == null) {
        // wrapContentWidth(unbounded = true) lets the frame measure wider than the incoming
        // maximum width instead of being squeezed to it.
        ChatMsgContentAreaFrame(
            modifier = modifier.wrapContentWidth(unbounded = true),
            message = message,
            config = config,
            reverseArrowOrder = reverseArrowOrder,
            extInfo = extInfo,
            onClick = onClick,
            onAvatar = onAvatar ?: { _, _, _ -> },
            onContent = null,
        )
        // The early return lets the compiler smart-cast contentSwitcher to non-null for the call
        // below.
        return
    }
    // The matched renderer gets every argument, including bgGradientPair, longClick and an
    // onAvatar that may be null, and it receives the caller's modifier without the unbounded width
    // the fallback adds.
    contentSwitcher.invoke(
        modifier,
        message,
        config,
        reverseArrowOrder,
        extInfo,
        bgGradientPair,
        onClick,
        longClick,
        onAvatar
    )
}
