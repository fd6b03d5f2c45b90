/*
 * Builds the Compose bottom panel shown once the day's greeting count has run out, which offers a
 * gift or an unlock to start the chat. FlashChatContent stacks a header with a close action, a
 * hint line, the paged gift row, a send button and an unlock link whose wording depends on
 * isDiamondUnlock. GiftPanelWidget draws each loaded GiftUiModel through GiftItemWidget and writes
 * taps into a MutableIntState that FlashChatContent hands down. onSendGiftClick carries no
 * arguments, so a caller that needs the chosen gift must pass in its own selectedIndex and read it
 * there. The preview functions feed fixed in-memory paging data.
 */
package com.cyvenor.groot.im.ui.flash.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.cyvenor.groot.arch.R
import com.cyvenor.groot.arch.compose.GlideImageWithDefault
import com.cyvenor.groot.arch.compose.clickableWithRipple
import com.cyvenor.groot.arch.compose.colorFromArgb
import com.cyvenor.groot.im.ui.flash.net.GiftUiModel

import kotlinx.coroutines.flow.flowOf

/**
 * The default selectedIndex is remembered inside this call and starts at 0, so the first gift is
 * preselected even before any tap. Pass a hoisted state to read or reset the choice from outside.
 * remainingCount is only forwarded to the gift row, where null hides the badge.
 */
@Composable
fun FlashChatContent(
    giftUiModelList: LazyPagingItems<GiftUiModel>,
    remainingCount: Int?,
    isDiamondUnlock: Boolean,
    selectedIndex: MutableIntState = remember { mutableIntStateOf(0) },
    onCloseClick: () -> Unit,
    onSendGiftClick: () -> Unit,
    onPaiClick: () -> Unit
) {
    // Background comes before padding, so the dark fill also covers the 16dp insets. Only the top
    // corners are rounded because the panel sits against the bottom of the screen.
    Column(
        modifier = Modifier
            .background(
                shape = RoundedCornerShape(
                    topStart = 16.dp,
                    topEnd = 16.dp,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                ),
                color = colorFromArgb(35, 36, 36)
            )
            .padding(horizontal = 16.dp)
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "今日打招呼次数已用完！",
                color = colorFromArgb(255, 255, 255, 1f),
                fontSize = 16.sp
            )
            // The weighted spacer takes all width left over in the row, which pushes the close
            // text to the trailing edge.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "先不聊了",
                modifier = Modifier
                    .clickableWithRipple {
                        onCloseClick()
                    },
                color = colorFromArgb(255, 255, 255, 0.4f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        }
        Text(
            text = "如果很着急认识Ta，可以送个见面礼来表达心意!\n送出礼物后，会快速开启聊天~",
            modifier = Modifier
                .padding(top = 8.dp),
            color = colorFromArgb(255, 255, 255, 0.4f),
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal
        )
        // selectedIndex is the same state object the caller holds, so a tap inside the panel is
        // visible to whoever reads it when the send button fires.
        GiftPanelWidget(
            giftList = giftUiModelList,
            remainingCount = remainingCount,
            modifier = Modifier
                .padding(vertical = 24.dp),
            selectedIndex = selectedIndex
        )
        // The fixed 260dp by 40dp pill is centred in the Column by align, while the other children
        // stay start-aligned.
        Box(
            modifier = Modifier
                .size(
                    width = 260.dp,
                    height = 40.dp,
                )
                .background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            colorFromArgb(255, 226, 71),
                            colorFromArgb(255, 195, 55)
                        )
                    ),
                    shape = RoundedCornerShape(20.dp)
                )
                .align(Alignment.CenterHorizontally)
                .clickableWithRipple {
                    onSendGiftClick()
                }
        ) {
            Text(
                text = "送Ta见面礼",
                modifier = Modifier.align(Alignment.Center),
                color = colorFromArgb(17, 17, 17, 1f),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
        Row(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(vertical = 14.dp)
                .clickableWithRipple {
                    onPaiClick()
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The "diamond" id passed to appendInlineContent must match the key in the
            // inlineContent map below. Otherwise the placeholder is not resolved.
            val annotatedString = buildAnnotatedString {
                if (isDiamondUnlock) {
                    append("直接解锁")
                    appendInlineContent("diamond")
                    append("10/次")
                } else {
                    append("π会员，每天+3次打招呼")
                }
            }
            Text(
                text = annotatedString,
                modifier = if (isDiamondUnlock) Modifier.drawBehind {
                    val strokeWidth = 1.dp.toPx()
                    val y = size.height - strokeWidth
                    drawLine(
                        color = colorFromArgb(253, 220, 42, 0.8f),
                        start = Offset(0f, y),
                        end = Offset(size.width, y),
                        strokeWidth = strokeWidth
                    )
                } else Modifier,
                color = colorFromArgb(253, 220, 42, 0.8f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                inlineContent = mapOf(
                    Pair(
                        "diamond", InlineTextContent(
                            placeholder = Placeholder(
                                width = 15.sp,
                                height = 12.sp,
                                placeholderVerticalAlign = PlaceholderVerticalAlign.Center
                            ),
                            children = { }
                        )
                    )
                )
            )
            // The arrow is shown only for the non-diamond wording. It reuses the back drawable
            // turned 180 degrees so it points forward, and it is tinted to the link's text colour.
            if (!isDiamondUnlock) {
                Image(
                    painter = painterResource(R.drawable.base_back),
                    contentDescription = "",
                    modifier = Modifier.size(12.dp).graphicsLayer {
                        rotationZ = 180f
                    },
                    colorFilter = ColorFilter.tint(
                        colorFromArgb(253, 220, 42, 0.8f),
                    )
                )
            }
        }
    }
}

@Preview
@Composable
fun FlashChatContentPreview() {
    // Ten fixed items with ids 10 through 19 give distinct keys. remainingCount 1 makes the first
    // card show its badge.
    FlashChatContent(
        flowOf(
            PagingData.from(List(10) {
                GiftUiModel(it + 10L, "", "No.1", "3金币", null)
            })
        ).collectAsLazyPagingItems(),
        remainingCount = 1,
        isDiamondUnlock = true,
        onCloseClick = {},
        onPaiClick = {},
        onSendGiftClick = {}
    )
}

/**
 * Draws one gift card of 80dp by 100dp. The caller's modifier is applied to the card column, so a
 * click handler passed in covers the whole card but not the badge overlay.
 */
@Composable
fun GiftItemWidget(
    giftUiModel: GiftUiModel,
    isSelected: Boolean = false,
    modifier: Modifier = Modifier,
    showRemaining: Boolean = false,
    remainingCount: Int? = null
) {
    // The outer Box lets the remaining-count badge overlap the card's top corner instead of taking
    // its own space.
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = modifier
                .size(80.dp, 100.dp)
                .then(
                    if (isSelected) {
                        Modifier
                            .background(
                                color = colorFromArgb(253, 220, 42, 0.1f),
                                shape = RoundedCornerShape(8.dp)
                            )
                            .border(
                                width = 1.dp,
                                color = colorFromArgb(253, 220, 42),
                                shape = RoundedCornerShape(8.dp)
                            )
                    } else {
                        Modifier
                    }
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            GlideImageWithDefault(
                giftUiModel.giftIcon,
                Modifier.size(60.dp)
            )
            Text(
                text = giftUiModel.giftName,
                modifier = Modifier
                    .padding(top = 3.dp),
                color = colorFromArgb(255, 255, 255, 0.8f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = giftUiModel.giftPrice,
                modifier = Modifier
                    .padding(vertical = 6.dp),
                color = colorFromArgb(253, 220, 42),
                fontSize = 8.sp,
                fontWeight = FontWeight.Medium
            )
        }
        // Both conditions must hold, so a null count hides the badge even on the first card. A
        // count of 0 still shows, reading as zero remaining.
        if (showRemaining && remainingCount != null) {
            Box(
                modifier = Modifier
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                colorFromArgb(255, 226, 71),
                                colorFromArgb(255, 195, 55)
                            )
                        ),
                        shape = RoundedCornerShape(20.dp)
                    )
                    .align(Alignment.TopEnd)
                    .padding(horizontal = 6.dp, vertical = 1.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = "剩余${remainingCount}次",
                    color = colorFromArgb(0, 0, 0),
                    fontSize = 8.sp
                )
            }
        }
    }
}

@Preview
@Composable
fun GiftItemWidgetPreview() {
    // Only giftUiModel is given, so the card previews unselected and without a badge.
    GiftItemWidget(giftUiModel = GiftUiModel(1L, "", "No.1", "3金币", null)
    )
}

/**
 * Tapping a card stores its position, not its gift id. If the paged list reloads in a different
 * order, the same index then points at whatever gift now sits there.
 */
@Composable
fun GiftPanelWidget(
    giftList: LazyPagingItems<GiftUiModel>,
    remainingCount: Int?,
    modifier: Modifier = Modifier,
    selectedIndex: MutableIntState = remember { mutableIntStateOf(0) }
) {
    // With 80dp cards and 11dp gaps, each card starts 91dp after the previous one.
    LazyRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(11.dp)
    ) {
        // Loaded gifts are keyed by their id, placeholders by their index
        items(
            count = giftList.itemCount,
            key = { index ->
                giftList[index]?.let { item ->
                    item.id
                } ?: index
            },
            contentType = { index ->
                giftList[index]?.let { null }
            }
        ) { index ->
            giftList[index]?.let {
                // isSelected compares against the shared state. A tap therefore recomposes both
                // the old and the new selected card.
                GiftItemWidget(
                    giftUiModel = it,
                    isSelected = selectedIndex.intValue == index,
                    modifier = Modifier
                        .clickableWithRipple {
                            selectedIndex.intValue = index
                        },
                    showRemaining = index == 0,
                    remainingCount = remainingCount
                )
            }
        }
    }
}

@Preview
@Composable
fun GiftPanelWidgetPreview() {
    // The second positional argument is remainingCount, set to 1 so the first card's badge is
    // visible.
    GiftPanelWidget(
        flowOf(
            PagingData.from(List(10) {
                GiftUiModel(it + 10L, "", "No.1", "3金币", null)
            })
        ).collectAsLazyPagingItems(), 1
    )
}
