/*
 * Builds a chat message bubble in Compose. The caller's content is wrapped in a padded, bordered
 * bubble that is centered in a ConstraintLayout, and four fixed 24dp slots are pinned to that
 * layout's corners to show optional badge images. The content box and the four slots are siblings
 * in the ConstraintLayout, each placed by its own reference. The slots are declared after the
 * content, so they draw on top of it. Badge images are scaled with FillBounds, so each one
 * stretches to fill its square slot.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.bumptech.glide.request.RequestOptions
import com.cyvenor.groot.arch.compose.GlideImageWithDefault
import com.skydoves.landscapist.ImageOptions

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
                // The border colours come from the pair in order. isMe, 0.5dp and 8dp are passed
                // straight to bubbleWithArrowAndBorder, and the 8dp inner padding keeps the
                // content off the border.
                Box(
                    modifier = modifier
                        .sizeIn(minWidth = 48.dp)
                        .bubbleWithArrowAndBorder(isMe, borderColors.first, borderColors.second, 0.5.dp, 8.dp)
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
                        ImageOptions(contentScale = ContentScale.FillBounds),
                        null,
                        null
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
                        ImageOptions(contentScale = ContentScale.FillBounds),
                        null,
                        null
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
                        ImageOptions(contentScale = ContentScale.FillBounds),
                        null,
                        null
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
                        ImageOptions(contentScale = ContentScale.FillBounds),
                        null,
                        null
                    )
                }
            }
        }
    }
}
