/*
 * Two private composables draw dark, rounded dialog cards. Each card has a title, a hairline
 * divider, body text and buttons, and it reports taps only through the lambdas it is given.
 * Neither card holds state, so the caller decides when a card is shown and when it is dismissed.
 * The ban-notice card lays a mascot image across its top edge and highlights the text between the
 * first pair of "**" markers in its message. The agreement card builds body text with two
 * clickable links and shows two buttons, and a preview function renders each card with empty
 * callbacks.
 */
package com.cyvenor.groot.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.cyvenor.groot.base.R

/**
 * The single button is the only action and forwards to onClick. With the default empty message the
 * body line is empty, because the marker search finds nothing and the empty string is appended as
 * it is.
 */
@Composable
private fun ForbiddenDialogContent(
    message: String = "",
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // The image is drawn before the card, but zIndex 1 paints it above the card. The card's
        // fill starts 46dp down (a 30dp spacer plus 16dp padding), so about 34dp of this 80dp
        // image hangs over the card.
        Image(
            painter = painterResource(R.drawable.base_mascot_notice),
            contentDescription = null,
            modifier = Modifier.align(Alignment.TopCenter)
                .width(140.dp)
                .height(80.dp).zIndex(1f)
        );
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // This gap pushes the card down so the mascot sits across the card's top edge instead
            // of wholly above it.
            Spacer(modifier = Modifier.height( 30.dp))
            // widthIn comes before padding, and padding comes before background. The 16dp
            // therefore acts as an outer margin, and the dark fill spans 228 to 328dp wide instead
            // of 260 to 360dp.
            Box(
                modifier = Modifier
                    .widthIn(min = 260.dp, max = 360.dp)
                    .heightIn(min = 200.dp)
                    .padding(16.dp)
                    .background(
                        color = Color(0xFF2E2F2F),
                        shape = RoundedCornerShape(16.dp)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Title
                    Box(
                        modifier = Modifier.padding(
                            start = 20.dp,
                            top = 40.dp
                        ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The 40dp top padding on the enclosing box is larger than the mascot's
                        // 34dp overhang, so the title stays clear of the image.
                        Text(
                            text = "账号封禁提示",
                            color = Color.White,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.W600
                        )
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    // The divider is a 0.5dp strip of 12% white that spans the card's full inner
                    // width.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(0.5.dp)
                            .background(Color.White.copy(alpha = 0.12f))
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    // The part between the first pair of "**" markers is highlighted
                    val builder = AnnotatedString.Builder()
                    val startTag = "**"
                    // This gives -1 when there is no marker. The next search then starts at index
                    // 1 and the else branch still runs, so the message is shown unchanged.
                    val start = message.indexOf(startTag)
                    // The search starts just past the first marker, so the two markers can never
                    // overlap. For "ab**cd**ef", start is 2, the search from 4 finds 6, and the
                    // body becomes "ab", then "cd" in yellow, then "ef".
                    val end = message.indexOf(startTag, start + startTag.length)
                    // With a single marker, as in "ab**", end is -1 and the markers stay visible
                    // as literal text. Any "**" after the first pair is also left as plain text.
                    if (start != -1 && end != -1 && end > start) {
                        builder.append(message.substring(0, start))
                        builder.withStyle(SpanStyle(color = Color(0xFFFFDC2A))) {
                            // Adjacent markers, as in "a****b", give an empty highlighted run with
                            // nothing in it.
                            append(message.substring(start + startTag.length, end))
                        }
                        builder.append(message.substring(end + startTag.length))
                    } else {
                        builder.append(message)
                    }
                    // The half-transparent white applies only to the unstyled runs. The
                    // highlighted run keeps its own SpanStyle colour.
                    Text(
                        text = builder.toAnnotatedString(),
                        color = Color.White.copy(alpha = 0.5f),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(horizontal = 20.dp)
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // Buttons
                    Row(
                        modifier = Modifier.padding(top = 24.dp, bottom = 24.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The background is transparent and elevation is zero, so only the label
                        // shows. Zero content padding lets the 13sp label fit inside the 36dp
                        // height.
                        Button(
                            onClick = { onClick() },
                            modifier = Modifier
                                .width(120.dp)
                                .height(36.dp),
                            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
                            shape = RoundedCornerShape(25.dp),
                            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            Text(text = "知道了", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.W600)
                        }
                    }
                }
            }
        }
    }
}

/**
 * The preview passes no message, so it renders only the mascot, title, divider and button.
 */
@Preview
@Composable
fun ForbiddenDialogContentPreivew() {
    ForbiddenDialogContent(
        onClick = {

        })
}

/**
 * This card has no mascot, so there is no top spacer. Its minimum height is 240dp instead of
 * 200dp.
 */
@Composable
private fun LoginUnCheckDialogContent(
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    onLinkClick: (Int) -> Unit, // 0: 协议, 1: 隐私
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // As in the ban card, padding comes before background, so the 16dp is margin outside the
        // dark fill.
        Box(
            modifier = Modifier
                .widthIn(min = 260.dp, max = 360.dp)
                .heightIn(min = 240.dp)
                .padding(16.dp)
                .background(
                    color = Color(0xFF2E2F2F),
                    shape = RoundedCornerShape(16.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Title
                Box(
                    modifier = Modifier.padding(20.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "用户协议及隐私保护",
                        color = Color.White,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W600
                    )
                }
                // 分割线
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(0.5.dp)
                        .background(Color.White.copy(alpha = 0.12f))
                )
                // 正文 + 链接点击
                Spacer(modifier = Modifier.height(24.dp))
                // Each LinkAnnotation.Clickable runs its listener when its span is tapped inside a
                // plain Text. The tags only label the annotations and nothing reads them back.
                val annotated = buildAnnotatedString {
                    // The trailing newline pushes both links onto a second line.
                    append("为保障你的合法权益，请阅读并同意\n")
                    withLink(
                        LinkAnnotation.Clickable(
                            tag = "agreement",
                            linkInteractionListener = {
                                onLinkClick(0)
                            }
                        )
                    ) {
                        // The style is nested inside the link, so the yellow underline covers
                        // exactly the tappable range.
                        withStyle(
                            SpanStyle(
                                color = Color(0xFFFFDC2A),
                                textDecoration = TextDecoration.Underline
                            )
                        ) {
                            append("用户协议")
                        }
                    }
                    // The separator is appended outside both withLink blocks, so tapping it
                    // triggers neither callback.
                    append(" 和 ")
                    withLink(
                        LinkAnnotation.Clickable(
                            tag = "privacy",
                            linkInteractionListener = {
                                onLinkClick(1)
                            }
                        )
                    ) {
                        withStyle(
                            SpanStyle(
                                color = Color(0xFFFFDC2A),
                                textDecoration = TextDecoration.Underline
                            )
                        ) {
                            append("隐私条款")
                        }
                    }
                }
                // Unlike the ban card, this body has no horizontal padding of its own and relies
                // on the card's width limits.
                Text(
                    text = annotated,
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
                // Buttons
                Row(
                    modifier = Modifier.padding(top = 24.dp, bottom = 24.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The primary button keeps the default content padding and has a grey fill. It
                    // forwards only to onPrimaryClick.
                    Button(
                        onClick = {
                            onPrimaryClick()
                        },
                        modifier = Modifier
                            .width(120.dp)
                            .height(36.dp),
                        elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
                        shape = RoundedCornerShape(25.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF484848))
                    ) {
                        Text(text = "同意使用", color = Color.Black, fontSize = 13.sp, fontWeight = FontWeight.W600)
                    }
                    // The Row arranges its children from the start, but the Column's
                    // CenterHorizontally alignment centres the whole button pair in the card.
                    Spacer(modifier = Modifier.width(12.dp))
                    // The secondary button copies the ban card's transparent, padding-free styling
                    // and forwards to onSecondaryClick.
                    Button(
                        onClick = {
                            onSecondaryClick()
                        },
                        modifier = Modifier
                            .width(120.dp)
                            .height(36.dp),
                        elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
                        shape = RoundedCornerShape(25.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        Text(text = "不同意", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.W600)
                    }
                }
            }
        }
    }
}

/**
 * All three callbacks are empty, so link and button taps in the preview have no effect.
 */
@Preview
@Composable
fun Preivew22() {
    LoginUnCheckDialogContent(
        onPrimaryClick = {},
        onSecondaryClick = {},
        onLinkClick = {}
    )
}

/**
 * Stage 0 of LoginPromptInfoDialog: the agreement card; agreeing confirms, disagreeing cancels.
 */
@Composable
fun showLoginUnCheckDialog(
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    onClickLink: (Int) -> Unit,
) {
    LoginUnCheckDialogContent(
        onPrimaryClick = onConfirm,
        onSecondaryClick = onCancel,
        onLinkClick = onClickLink
    )
}

/**
 * Stage 1 of LoginPromptInfoDialog: the ban notice with its single button.
 */
@Composable
fun showForbiddenDialog(message: String, onClick: () -> Unit) {
    ForbiddenDialogContent(message = message, onClick = onClick)
}
