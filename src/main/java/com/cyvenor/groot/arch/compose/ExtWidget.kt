/*
 * Reusable Compose widgets and modifiers: Glide-backed images with default loading and failure
 * content, an avatar with an optional frame, rows with icons on each side, gradient lines, text
 * and buttons, a loading dialog, a text field with length and focus handling, and a click
 * throttle. The widgets build on each other: AvatarWithFrame draws through GlideImageWithDefault,
 * MainCmdButton and the preview configure SimpleGradientButton, ContentWithSideIcons draws its
 * icons with LocalIcon, and ImageWithNinePatch gets its painter from rememberNinePatchPainter.
 * None of them shares state; the remembered state each one holds lives in its own composition
 * slot.
 */
package com.cyvenor.groot.arch.compose

import androidx.annotation.DrawableRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.cyvenor.groot.arch.R
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.InternalLandscapistApi
import com.skydoves.landscapist.glide.GlideImage
import com.skydoves.landscapist.glide.GlideImageState
import com.skydoves.landscapist.rememberDrawablePainter
import kotlinx.coroutines.launch

/**
 * The graphicsLayer scale enlarges drawing without changing layout size, so the avatar at 0.73 of
 * the box is drawn at about 0.73 × 1.37 ≈ 1.0 of the laid-out bounds, while the frame, which fills
 * the box, is drawn 1.37 times larger and spills over them. The avatar is emitted first, so the
 * frame is drawn on top of it.
 */
@Composable
fun AvatarWithFrame(
    model: Any?,
    modifier: Modifier = Modifier,
    frameUrl: String? = null,
    blur: Boolean = false,
) {
    Box(
        modifier = modifier.graphicsLayer(scaleX = 1.37f, scaleY = 1.37f),
        contentAlignment = Alignment.TopStart
    ) {
        // Inside run the receiver is this modifier chain, so the inner modifier value shadows the
        // parameter and either adds a 20dp blur to the chain or keeps it as it is.
        Modifier.align(Alignment.Center).clip(CircleShape).fillMaxSize(fraction = 0.73f).run {
            val modifier = if (blur) {
                blur(20.dp)
            } else {
                this
            }
            GlideImageWithDefault(model, modifier = modifier, options = RequestOptions().skipMemoryCache(true))
        }
        // The frame layer is skipped for both null and empty URLs, leaving only the circular
        // avatar.
        if (frameUrl.isNullOrEmpty().not()) {
            GlideImageWithDefault(
                frameUrl,
                modifier = Modifier.align(Alignment.Center).clip(CircleShape).fillMaxSize(),
                options = RequestOptions().skipMemoryCache(true)
            )
        }
    }
}

/**
 * Spacing rule: every leading icon is followed by 4dp, and trailing icons get 4dp before the first
 * one and between neighbours but none after the last. With two leading icons and one trailing icon
 * the row is icon, 4dp, icon, 4dp, content, 4dp, icon.
 */
@Composable
fun ContentWithSideIcons(
    modifier: Modifier = Modifier,
    leadingIcons: List<Int> = emptyList(),
    trailingIcons: List<Int> = emptyList(),
    content: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        leadingIcons.forEach { drawable ->
            LocalIcon(drawable)
            Spacer(modifier = Modifier.size(4.dp))
        }

        // The content runs with the Row's scope as receiver, so it can use RowScope modifiers such
        // as weight.
        content.invoke(this)

        if (trailingIcons.isNotEmpty()) {
            Spacer(modifier = Modifier.size(4.dp))
        }
        trailingIcons.forEachIndexed { index, drawable ->
            LocalIcon(drawable)
            if (index < trailingIcons.size - 1) {
                Spacer(modifier = Modifier.size(4.dp))
            }
        }
    }
}

// 带#号的tag文本
@Composable
fun ExpandableTextWithHashtags(
    modifier: Modifier = Modifier,
    fullText: String,
    style: TextStyle = LocalTextStyle.current,
    spanStyle: SpanStyle = SpanStyle(),
    maxLines: Int = Int.MAX_VALUE,
    onHashtagClick: (String) -> Unit = {},
) {
    // Both flags live in remembered state, so they survive recomposition; expanded switches the
    // line limit and hasOverflow decides whether the toggle label is shown.
    var expanded by remember { mutableStateOf(false) }
    var hasOverflow by remember { mutableStateOf(false) }
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Overflow is measured only while the text is still limited to maxLines; once the layout
        // reports visual overflow, the check below stops updating the flag, so expanding the text
        // does not hide the toggle.
        TextWithHashtags(fullText, style, spanStyle, maxLines = if (expanded) Int.MAX_VALUE else maxLines, onTextLayout = { layoutResult ->
            if (hasOverflow.not()) {
                hasOverflow = layoutResult.hasVisualOverflow
            }
        }, onHashtagClick = onHashtagClick)
    }
    if (hasOverflow) {
        // The label switches between its two strings by the expanded flag, and each click toggles
        // that flag, which changes maxLines above and recomposes the text.
        Text(if (expanded) "收起" else "展开", Modifier.clickable { expanded = !expanded }, Color(0xFFFDDC2A), 14.sp)
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFF)
@Composable
fun ExpandableTextWithHashtagsPreivew() {
    ExpandableTextWithHashtags(fullText = "aksjfksjfks\nsdfksdfsdf\nsdfsdf\n")
}

@Preview
@Composable
internal fun GlideImageFailureWidget() {
    // Default failure content for GlideImageWithDefault: a placeholder user icon centred in the
    // full image area.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Image(painterResource(R.drawable.base_default_user_icon), "")
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFF)
@Composable
internal fun GlideImageLoadingWidget() {
    // Default loading content: a thin grey spinner over a faint grey fill that covers the whole
    // image area.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Gray.copy(alpha = 0.1f)), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = Color.Gray, strokeWidth = 2.dp)
    }
}

@Composable
fun GlideImageWithDefault(
    model: Any?,
    modifier: Modifier = Modifier,
    options: RequestOptions = RequestOptions(),
    imageOptions: ImageOptions = ImageOptions(),
    loading: @Composable (BoxScope.(GlideImageState.Loading) -> Unit) = { GlideImageLoadingWidget() },
    failure: @Composable (BoxScope.(GlideImageState.Failure) -> Unit) = { GlideImageFailureWidget() },
) {
    // GlideImage takes the model and request options as lambdas, so the values passed in are
    // wrapped here; a new RequestOptions object can be passed per call, as AvatarWithFrame does to
    // skip the memory cache.
    GlideImage(modifier = modifier, imageModel = { model }, requestOptions = { options }, imageOptions = imageOptions, loading = loading, failure = failure)
}

@Preview
@Composable
fun GradientButtonPreview() {
    SimpleGradientButton(
        text = "hhhhh",
        onClick = { },
        modifier = Modifier
            .height(40.dp)
            .width(200.dp),
        enabled = false
    )
}

// 渐变色直线段
@Composable
fun GradientLine(
    modifier: Modifier = Modifier,
    colors: List<Color> = listOf(translucentWhite, translucentWhite),
) {
    Canvas(modifier = modifier) {
        // 创建水平渐变色的画刷
        val brush = Brush.horizontalGradient(
            colors = colors,
            startX = 0f, endX = size.width
        )

        // 在画布上绘制一条直线段，并使用渐变色画刷填充
        drawLine(
            brush = brush,
            start = Offset(x = 0f, y = size.height / 2),
            end = Offset(x = size.width, y = size.height / 2),
            strokeWidth = size.height
        )
    }
}

// 带渐变色的文本
@Composable
fun GradientText(
    text: String,
    colors: List<Color> = listOf(Color.Black), // 如果只传递一个颜色，默认那个为主题文本色
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    vertical: Boolean = false, // 默认为水平方向渐变，若为true，则为垂直方向渐变
) {
    // With exactly one colour the text gets a plain colour and no brush; with two or more it gets
    // a gradient brush.
    val style = if (colors.size == 1) {
        TextStyle(colors.first(), fontSize = fontSize, fontWeight = fontWeight)
    } else {
        // An infinite coordinate in a Compose linear gradient resolves to the draw size, so the
        // horizontal brush spans the text width and the vertical one spans its height.
        TextStyle(brush = if (vertical) Brush.linearGradient(colors, start = Offset(0F, 0F), end = Offset(0F, Float.POSITIVE_INFINITY)) else Brush.linearGradient(colors, start = Offset(0F, 0F), end = Offset(Float.POSITIVE_INFINITY, 0F)), fontSize = fontSize, fontWeight = fontWeight)
    }
    Text(text = text, style = style)
}

@Preview
@Composable
fun GradientTextPreview() {
    GradientText(text = "aaaaabbb", listOf(Color.White), fontSize = 12.sp)
}

@Composable
@OptIn(InternalLandscapistApi::class)
fun ImageWithNinePatch(
    res: Int,
    modifier: Modifier = Modifier,
    contentDescription: String = "",
    alignment: Alignment = Alignment.Center,
    scale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
) {
    // Scaling, alignment, alpha and colour filter are passed straight to Image; only the painter
    // differs from a plain resource image.
    Image(
        painter = rememberNinePatchPainter(res),
        contentDescription = contentDescription,
        modifier = modifier,
        alignment = alignment,
        contentScale = scale,
        alpha = alpha,
        colorFilter = colorFilter
    )
}

@Preview
@Composable
fun LoadingDialog(text: String = "Loading...", onDismissRequest: () -> Unit = {}, properties: DialogProperties = DialogProperties(), dimAmount: Float = 0f) {
    // The dim amount is set on the dialog window each time the content composes; with the default
    // 0 the screen behind stays undimmed, and if the view's parent is not a DialogWindowProvider
    // nothing is changed.
    Dialog(onDismissRequest, properties) {
        (LocalView.current.parent as? DialogWindowProvider)?.window?.setDimAmount(dimAmount)
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The minimum size is applied before the padding, so the dark rounded panel is drawn
            // inside a 14dp inset: at the 112dp minimum it shows as at least 84dp square.
            Column(modifier = Modifier
                .sizeIn(minWidth = 112.dp, minHeight = 112.dp)
                .padding(14.dp)
                .background(darkGray, RoundedCornerShape(8.dp)), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                CircularProgressIndicator(modifier = Modifier.size(32.dp), color = lightWhite)
                // An empty text shows only the spinner, with no gap below it.
                if (text.isEmpty().not()) {
                    Text(text = text, modifier = Modifier.padding(top = 8.dp), fontSize = 14.sp, color = lightWhite)
                }
            }
        }
    }
}

@Composable
private fun LocalIcon(@DrawableRes drawable: Int) {
    Image(
        painter = painterResource(drawable), contentDescription = null,
        modifier = Modifier.wrapContentWidth(), contentScale = ContentScale.Fit,
    )
}

@Composable
fun MainCmdButton(text: String, fontSize: TextUnit = 15.sp, modifier: Modifier, enabled: Boolean = true, color: Color? = null, onClick: () -> Unit) {
    // When no colour is given, the disabled text colour is near-black at 20% alpha; a colour
    // passed in replaces it.
    val pressedTextColor = color ?: nearBlack.copy(alpha = 0.2f)
    SimpleGradientButton(text, onClick, fontSize, modifier, enabled,
        gradientColors = listOf(paleYellow, amber),
        disabledGradientColors = listOf(translucentWhite, translucentWhite),
        enabledTextColor = nearBlack,
        disabledTextColor = pressedTextColor)
}

// 聚焦能力的输入框
@Composable
fun MyBasicTextField(value: TextFieldValue, placeholder: String = "", modifier: Modifier, maxLines: Int = 1, maxLength: Int = 28, keyboardOptions: KeyboardOptions = KeyboardOptions.Default, onValueChanged: (TextFieldValue) -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val isFocused = remember { mutableStateOf(false) }
    // Input filter: an edit whose text is longer than maxLength is dropped whole, not cut down.
    // With maxLength 28, pasting text that makes 30 characters never reaches onValueChanged, so
    // the field keeps its previous value.
    BasicTextField(value, { if (it.text.length <= maxLength) onValueChanged(it) }, modifier.fillMaxWidth()
        .focusRequester(focusRequester)
        .onFocusChanged {
            // On gaining focus, clear it and request it again asynchronously
            if (it.isFocused && isFocused.value.not()) {
                focusManager.clearFocus(force = true)
                coroutineScope.launch { focusRequester.requestFocus() }
            }
            isFocused.value = it.isFocused
        }, textStyle = TextStyle(fontSize = 15.sp, color = Color.White), keyboardOptions = keyboardOptions, maxLines = maxLines, decorationBox = {
        if (value.text.isEmpty()) Text(placeholder, color = Color.White.copy(alpha = 0.5f), fontSize = 13.sp)
        it()
    })
}

@Composable
fun SimpleGradientButton(
    text: String,
    onClick: () -> Unit,
    fontSize: TextUnit = TextUnit.Unspecified,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    gradientColors: List<Color> = listOf(paleYellow, amber),
    disabledGradientColors: List<Color> = listOf(translucentWhite, translucentWhite),
    cornerRadius: Dp = 20.dp,
    enabledTextColor: Color = nearBlack,
    disabledTextColor: Color = nearBlack.copy(alpha = 0.5f),
) {
    // Each gradient colour animates by index towards either its enabled colour or the disabled
    // colour at the same index. disabledGradientColors must therefore have at least as many
    // entries as gradientColors, or the index lookup throws.
    val gradientColorStates = gradientColors.mapIndexed { index, color ->
        animateColorAsState(targetValue = if (enabled) color else disabledGradientColors[index],
            label = "Gradient Color $index")
    }

    val textColor = animateColorAsState(
        targetValue = if (enabled) enabledTextColor else disabledTextColor,
        label = "Text Color"
    )

    // The brush is rebuilt from the current animated values on each recomposition, so the gradient
    // fades smoothly when enabled changes.
    val brush = Brush.horizontalGradient(gradientColorStates.map { it.value })
    val interactionSource = remember { MutableInteractionSource() }

    // Clipping comes before background and clickable, so the press indication stays inside the
    // rounded shape; when enabled is false the Box ignores clicks but still shows the disabled
    // colours.
    Box(modifier = modifier
        .clip(RoundedCornerShape(cornerRadius))
        .background(brush = brush, shape = RoundedCornerShape(cornerRadius))
        .clickable(interactionSource, LocalIndication.current, enabled, onClick = onClick),
        contentAlignment = Alignment.Center) {
        Text(
            text = text,
            color = textColor.value,
            fontSize = fontSize,
            fontWeight = FontWeight.Medium
        )
    }
}

@Preview
@Composable
fun TextWithSideIcons() {
    ContentWithSideIcons(Modifier.fillMaxWidth(), listOf(android.R.drawable.ic_lock_idle_charging, android.R.drawable.ic_lock_idle_charging), listOf(android.R.drawable.ic_lock_idle_charging)) {
        // The weight makes the text take the remaining width, which keeps the trailing icon at the
        // far end of the row.
        Text("Hello Compose!ABCDEFGHIGKLMNOPQRST", modifier = Modifier.weight(1f))
    }
}

// 防止极短时间内频繁点击
fun Modifier.clickLimit(enabled: Boolean = true, interval: Long = 800, onClick: () -> Unit): Modifier = composed {
    // composed gives each modified element its own remembered timestamp. Because it starts at 0,
    // the first click always passes the check.
    var lastClickTime by remember { mutableLongStateOf(0L) }
    val interactionSource = remember { MutableInteractionSource() }

    this.focusable()
        .clickable(interactionSource = interactionSource, indication = null, enabled = enabled) {
            val currentTime = System.currentTimeMillis()
            // Only accepted clicks update the timestamp, so ignored clicks do not extend the
            // window. With interval 800, clicks at 1000, 1500 and 1900 ms fire at 1000, skip 1500
            // (500 ms since the last accepted click) and fire at 1900 (900 ms).
            if (currentTime - lastClickTime > interval) {
                lastClickTime = currentTime
                onClick()
            }
        }
}

@Composable
@InternalLandscapistApi
fun rememberNinePatchPainter(res: Int): Painter {
    val context = LocalContext.current
    // res must resolve to a drawable, because the !! throws a NullPointerException on null. The
    // drawable is looked up again on every recomposition and then handed to
    // rememberDrawablePainter.
    val drawable = ContextCompat.getDrawable(context, res)!!
    return rememberDrawablePainter(drawable, emptyList())
}
