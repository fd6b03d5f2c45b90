/*
 * Renders two sliding notification banners for FloatingContent items, one for gift events and one
 * for blind-box results. Each banner looks up gift resources asynchronously and shows text taken
 * from the content's fields. Both banners wrap their layout in OffsetXAnimation, which slides the
 * row in from the right, holds it, slides it out to the left and then calls onFinished, telling
 * the caller when the banner can go. The animation runs inside LaunchedEffectNoPause, which
 * launches its block in a private main-thread scope whose frame clock is a timed delay. A small
 * extension maps the content's sr ids to Activity classes through
 * FloatingContentManager.activityClassMap.
 */
package com.cyvenor.groot.view

import android.app.Activity
import android.content.res.Resources
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.compose.rgba
import com.cyvenor.groot.arch.compose.withClick
import com.cyvenor.groot.arch.database.ResInfo
import com.cyvenor.groot.arch.util.getGiftResourceByPid
import com.cyvenor.groot.base.mqtt.FloatingContent
import com.skydoves.landscapist.glide.GlideImage
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Banner for a gift event: the avatar from rava, the names rnn and snn, the gift looked up by gid
 * with count sn, and a button that reports the content through onClick. onFinished is passed
 * straight to OffsetXAnimation, so it fires once the slide-out ends.
 */
@Composable
fun BigGiftFloatingWidget(
    content: FloatingContent,
    onFinished: () -> Unit,
    onClick: (FloatingContent) -> Unit = {}
) {
    val gid = content.gid
    // produceState starts at null and reruns its block whenever gid changes. A null or empty gid,
    // or any Exception from getGiftResourceByPid, leaves giftInfo null, so the text and icon below
    // must cope with a missing result.
    val giftInfo by produceState<ResInfo?>(initialValue = null, key1 = gid) {
        // Reads gid again from content inside the coroutine; this shadows the outer gid, which
        // serves only as the restart key.
        val gid = content.gid
        this.value = if (gid.isNullOrEmpty()) {
            null
        } else {
            try {
                getGiftResourceByPid(gid)
            } catch (e: Exception) {
                null
            }
        }
    }

    OffsetXAnimation(onFinished) {
        Box(modifier = Modifier.padding(horizontal = 20.dp), contentAlignment = Alignment.TopStart) {
            Image(
                painter = painterResource(R.drawable.red_foating_content_background),
                contentDescription = ""
            )
            // matchParentSize gives the Row exactly the Box's size, which the background Image
            // sets, so avatar, text and button are laid over the drawable rather than resizing it.
            Row(
                modifier = Modifier
                    .matchParentSize()
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                GlideImage(
                    imageModel = { content.rava },
                    modifier = Modifier
                        .size(50.dp)
                        .clip(CircleShape),
                )
                // weight(1f) gives the text column all the width left after the avatar and the
                // button, so long names ellipsize instead of pushing the button out of the banner.
                Column(
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // weight(1f, fill = false) lets the name shrink and ellipsize when space
                        // is short but take only its own width otherwise, so the fixed label after
                        // it stays visible.
                        Text(
                            text = content.rnn,
                            modifier = Modifier.weight(1f, fill = false),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            color = rgba(253, 220, 42),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Text(
                            text = "人气爆表",
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            color = rgba(255, 255, 255, 0.7f),
                            maxLines = 1
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "获得 ",
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            color = rgba(255, 255, 255, 0.7f),
                            maxLines = 1
                        )
                        Text(
                            text = content.snn,
                            modifier = Modifier.weight(1f, fill = false),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            color = rgba(253, 220, 42),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // The whole gift line is one Text so it ellipsizes as a unit; the "giftIcon"
                    // id links this placeholder to the inlineContent entry below, and "[giftIcon]"
                    // is its alternate text.
                    val annotatedString = buildAnnotatedString {
                        append("送的 ")
                        appendInlineContent("giftIcon", "[giftIcon]")
                        withStyle(style = SpanStyle(color = Color.White)) {
                            val giftName = giftInfo?.propName.orEmpty()
                            // Reads giftInfo, so this Text recomposes with the name once the
                            // lookup finishes; sn follows an X, e.g. name "Rose" and sn 3 give "
                            // RoseX3".
                            append(" ${giftName}X${content.sn}")
                        }
                    }
                    // The key must equal the id passed to appendInlineContent; the 20 sp square
                    // Placeholder reserves room in the line and the 20 dp image is drawn into it.
                    val inlineContent = mapOf(
                        "giftIcon" to InlineTextContent(
                            placeholder = Placeholder(20.sp, 20.sp, PlaceholderVerticalAlign.Center),
                            children = {
                                GlideImage(
                                    imageModel = { giftInfo?.icon },
                                    modifier = Modifier.size(20.dp, 20.dp)
                                )
                            }
                        ),
                    )
                    Text(
                        text = annotatedString,
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        fontWeight = FontWeight.Bold,
                        color = rgba(255, 255, 255, 0.7f),
                        maxLines = 1,
                        inlineContent = inlineContent
                    )
                }
                // Background before padding gives the pill a 12 dp by 8 dp inner margin; onClick
                // receives the same content that drives the banner.
                Row(
                    modifier = Modifier
                        .background(rgba(255, 255, 255, 0.12f), RoundedCornerShape(16.dp))
                        .padding(12.dp, 8.dp)
                        .withClick { onClick(content) },
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "围观",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.White
                    )
                    Image(
                        painter = painterResource(com.cyvenor.groot.base.R.drawable.base_right_arrow_indicator_icon),
                        contentDescription = ""
                    )
                }
            }
        }
    }
}

// Activities registered for the screen ids listed in the content's sr field
fun FloatingContent.getActivityClass(): List<Class<out Activity>> {
    // A null sr yields an empty list.
    val srList = sr ?: return emptyList()
    // The filter keeps only ids present in activityClassMap, which is what makes the !! lookup in
    // map non-null. Order and duplicates of sr carry through, e.g. sr ["a","x","a"] with only "a"
    // mapped yields that class twice.
    return srList.filter { FloatingContentManager.activityClassMap.keys.contains(it) }
        .map { FloatingContentManager.activityClassMap[it]!! }
}

/**
 * Banner for a blind-box result: the round image shows the icon of the gift found by gid, while
 * the inline prize icon and name come from a second lookup by bbgid, each with its own
 * produceState.
 */
@Composable
fun BlindBoxGiftFloatingWidget(
    content: FloatingContent,
    onFinished: () -> Unit,
    onClick: (FloatingContent) -> Unit = {}
) {
    val gid = content.gid
    val giftInfo by produceState<ResInfo?>(initialValue = null, key1 = gid) {
        val gid = content.gid
        this.value = if (gid.isNullOrEmpty()) {
            null
        } else {
            try {
                getGiftResourceByPid(gid)
            } catch (e: Exception) {
                null
            }
        }
    }

    val bbgid = content.bbgid
    // Keyed on bbgid alone, so a change of bbgid reloads only this result and leaves giftInfo as
    // it is; null, empty or failing lookups leave it null.
    val blindBoxInfo by produceState<ResInfo?>(initialValue = null, key1 = bbgid) {
        val bbgid = content.bbgid
        this.value = if (bbgid.isNullOrEmpty()) {
            null
        } else {
            try {
                getGiftResourceByPid(bbgid)
            } catch (e: Exception) {
                null
            }
        }
    }

    OffsetXAnimation(onFinished) {
        Box(modifier = Modifier.padding(horizontal = 20.dp), contentAlignment = Alignment.TopStart) {
            Image(
                painter = painterResource(R.drawable.yellow_foating_content_background),
                contentDescription = ""
            )
            Row(
                modifier = Modifier
                    .matchParentSize()
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                GlideImage(
                    imageModel = { giftInfo?.icon },
                    modifier = Modifier
                        .size(50.dp)
                        .clip(CircleShape),
                )
                Column(
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // snn comes first here and rnn on the next row, the reverse of the gift
                        // banner; both shrink with fill = false so the fixed labels keep their
                        // space.
                        Text(
                            text = content.snn,
                            modifier = Modifier.weight(1f, fill = false),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            color = rgba(253, 220, 42),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Text(
                            text = "欧气无敌",
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            color = rgba(255, 255, 255, 0.7f),
                            maxLines = 1
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "为 ",
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            color = rgba(255, 255, 255, 0.7f),
                            maxLines = 1
                        )
                        Text(
                            text = content.rnn,
                            modifier = Modifier.weight(1f, fill = false),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.White,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // The leading words get their own 0.7 alpha span, matching the Text's default
                    // color, while the name after the icon is plain white.
                    val annotatedString = buildAnnotatedString {
                        withStyle(style = SpanStyle(color = rgba(255, 255, 255, 0.7f))) {
                            append("开出终极礼物 ")
                        }
                        appendInlineContent("giftIcon", "[giftIcon]")
                        withStyle(style = SpanStyle(color = Color.White)) {
                            // Name and count come from blindBoxInfo with sn as the count, e.g. sn
                            // 1 gives "X1" after the name.
                            val giftName = blindBoxInfo?.propName.orEmpty()
                            append(" ${giftName}X${content.sn}")
                        }
                    }
                    val inlineContent = mapOf(
                        "giftIcon" to InlineTextContent(
                            placeholder = Placeholder(20.sp, 20.sp, PlaceholderVerticalAlign.Center),
                            children = {
                                GlideImage(
                                    imageModel = { blindBoxInfo?.icon },
                                    modifier = Modifier.size(20.dp, 20.dp)
                                )
                            }
                        ),
                    )
                    Text(
                        text = annotatedString,
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        fontWeight = FontWeight.Bold,
                        color = rgba(255, 255, 255, 0.7f),
                        maxLines = 1,
                        inlineContent = inlineContent
                    )
                }
                Row(
                    modifier = Modifier
                        .background(rgba(255, 255, 255, 0.12f), RoundedCornerShape(16.dp))
                        .padding(12.dp, 8.dp)
                        .withClick { onClick(content) },
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = "围观",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.White,
                        maxLines = 1
                    )
                    Image(
                        painter = painterResource(com.cyvenor.groot.base.R.drawable.base_right_arrow_indicator_icon),
                        contentDescription = ""
                    )
                }
            }
        }
    }
}

/**
 * Runs block in a coroutine scope owned by this call rather than by the composition, on
 * Dispatchers.Main.immediate, with a custom MonotonicFrameClock in its context. Compose animations
 * such as Animatable.animateTo take their frames from that clock, so they advance on a timer
 * instead of display frame callbacks. The block is cancelled when this call leaves composition or
 * key1 changes.
 */
@Composable
fun LaunchedEffectNoPause(
    key1: Any? = Unit,
    delayNanos: Long = 16L,
    block: suspend CoroutineScope.() -> Unit
) {
    // Frame clock driven by a plain delay instead of the display's frames
    val delayFrameClock = remember(delayNanos) {
        object : MonotonicFrameClock {
            override suspend fun <R> withFrameNanos(onFrame: (frameTimeNanos: Long) -> R): R {
                // delay counts milliseconds, so the default of 16 waits 16 ms per frame, about 60
                // steps a second; zero or less skips the wait.
                if (delayNanos > 0)
                    delay(delayNanos)
                // Animations compute elapsed time from this System.nanoTime() value, so their
                // duration holds even if frames arrive late.
                return onFrame(System.nanoTime())
            }
        }
    }
    // A new scope is made for each key1, and the DisposableEffect of the previous key cancels the
    // old one, so no scope outlives its key.
    val scope = remember(key1) {
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    }
    DisposableEffect(key1) {
        // The job carries delayFrameClock in its context, so withFrameNanos calls inside block
        // resolve to it.
        val job = scope.launch(delayFrameClock) { block() }
        onDispose {
            // Cancels the job and then the whole scope, which also stops any child coroutines that
            // block started.
            job.cancel()
            scope.cancel()
        }
    }
}

/**
 * Slides content across the screen once: in from the right over 800 ms, held for 4 s, out to the
 * left over 800 ms, then onFinished.
 */
@Composable
private fun OffsetXAnimation(
    onFinished: () -> Unit = {},
    content: @Composable () -> Unit
) {
    // 1000f holds only until the effect snaps to the screen width; before that step the row is
    // drawn 1000 px to the right.
    val offsetX = remember { Animatable(1000f) }
    // The effect is keyed on Unit and never restarts, so rememberUpdatedState lets it call the
    // latest onFinished rather than the one from the first composition.
    val currentOnFinished by rememberUpdatedState(onFinished)

    LaunchedEffectNoPause(Unit) {
        // x is the display width in pixels, e.g. 1080; the row moves from 1080 to 0 and later to
        // -1080, so it starts and ends fully off screen.
        val x = Resources.getSystem().displayMetrics.widthPixels.toFloat()
        offsetX.snapTo(x)
        // LinearOutSlowInEasing makes the entry decelerate into place, while the exit uses
        // FastOutLinearInEasing to speed away; the full run takes about 5.6 s.
        offsetX.animateTo(
            targetValue = 0f,
            animationSpec = tween(800, easing = LinearOutSlowInEasing)
        )
        delay(4 * 1000L)

        offsetX.animateTo(
            targetValue = -x,
            animationSpec = tween(800, easing = FastOutLinearInEasing)
        )
        // onFinished runs on the main thread after the exit ends; if the banner leaves composition
        // earlier the scope is cancelled and it is never called.
        withContext(Dispatchers.Main) {
            currentOnFinished.invoke()
        }
    }

    // Status bar insets as padding keep the banner below the status bar; Center alignment centers
    // the row when its offset is 0.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(WindowInsets.statusBars.asPaddingValues()),
        contentAlignment = Alignment.Center
    ) {
        // The offset lambda reads offsetX.value during placement, so each animation step moves the
        // row without recomposing content.
        Row(
            modifier = Modifier.offset { IntOffset(offsetX.value.roundToInt(), 0) },
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            content()
        }
    }
}
