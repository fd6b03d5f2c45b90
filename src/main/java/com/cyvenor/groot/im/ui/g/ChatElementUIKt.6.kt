/*
 * Chat-screen helpers: a transparent top bar with a bold white centered title, a routine that
 * paints a shape and then the composable's own content, a bubble-style lookup in a shared cache,
 * bounds for displayed image sizes, and the rule for when a message gets a time divider. The
 * functions are independent of each other; only getChatBubble reads shared state.
 */
package com.cyvenor.groot.im.ui.g

import android.util.Size
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.cyvenor.groot.arch.base.formatSmartTime
import com.cyvenor.groot.arch.bean.ChatBubble
import com.cyvenor.groot.arch.util.ImageHelper
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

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
    val maxSize1 = (maxSize / 2.0f).toInt()
    return ImageHelper
        .calculateSize(
            Size(originalSize.width, originalSize.height),
            Size(minSize, minSize),
            Size(maxSize1, maxSize1)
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
        msgTimeText = formatSmartTime(currentMsgTime)
    }
    return Pair(isHidden, msgTimeText)
}
