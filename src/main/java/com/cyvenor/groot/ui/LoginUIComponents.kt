/*
 * Lays out a login screen in Jetpack Compose as one fixed-width column: a logo, a masked phone
 * number with a provider line, two full-width buttons, an agreement sentence with three linked
 * titles, and a third-party login section pinned to the bottom. LoginOne builds the column and
 * hands ThirdLoginView its width, bottom padding and a click callback. ThirdLoginView draws a
 * labelled divider above two icons and reports which icon was tapped as an Int. Nothing holds
 * state, so every text, colour and selection comes from constants. The two preview functions
 * render each part on its own.
 */
package com.cyvenor.groot.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvenor.groot.arch.compose.MainCmdButton
import com.cyvenor.groot.arch.compose.clickable
import com.cyvenor.groot.arch.compose.fainterWhite
import com.cyvenor.groot.arch.compose.peach
import com.cyvenor.groot.arch.compose.semiWhite
import com.cyvenor.groot.arch.compose.translucentWhite
import com.cyvenor.groot.base.R
import com.cyvenor.groot.arch.R as BaseR

/**
 * 登录组件一
 * @param modifier 父组件控制的Modifier，通常什么都不需要做，仅供做布局时使用
 */
@Composable
fun LoginOne(modifier: Modifier = Modifier) {
    // The column is fixed at 300dp wide and fills the parent's height. Vertical positions come
    // from the fixed spacers, and the weighted spacer near the end pushes the third-party section
    // to the bottom.
    Column(
        modifier = modifier
            .width(300.dp)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // logo、更换方式、隐私条款、一键登陆。本地图片 渲染到 Image 上
        Spacer(modifier = modifier.size(114.dp))
        // The first spacer puts the 86dp logo 114dp below the top, so it ends at 200dp.
        Image(
            painter = painterResource(R.mipmap.launcher_logo),
            contentDescription = "Local Image Icon",
            modifier = modifier.size(86.dp)
        )
        // This 44dp gap puts the phone number line at 244dp from the top of the column.
        Spacer(modifier = modifier.size(44.dp))
        Text("188****2222", color = Color.White,fontSize = 20.sp)
        Spacer(modifier = modifier.size(10.dp))
        // The provider line is smaller and dimmer than the number above it, separated by a 10dp
        // gap.
        Text("中国电信提供认证服务", color = semiWhite, fontSize = 10.sp)

        // 点击 一键登录 事件回调
        MainCmdButton(
            enabled = true, text = "一键登录",
            onClick = { },
            modifier = Modifier
                .padding(top = 22.dp)
                .width(300.dp)
                .height(40.dp),
            color = semiWhite
        )
        // 点击 输入手机号 事件回调
        Button(
            onClick = { },
            modifier = Modifier
                .padding(top = 20.dp)
                .width(300.dp)
                .height(40.dp),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = fainterWhite),
        ) {
            // The label uses translucentWhite over a fainterWhite background, so this button reads
            // as the secondary action beside the one above.
            Text("输入手机号", color = translucentWhite, fontSize = 14.sp)
        }
        // This 18dp gap separates the buttons from the agreement row.
        Spacer(modifier = modifier.size(18.dp))
        // Top alignment keeps the small radio button level with the first line of the agreement
        // text when the text wraps.
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // 点击 协议条款 事件回调
            RadioButton(
                selected = true,
                onClick = { },
                modifier = Modifier
                    .size(12.dp)
                    .padding(start=2.dp, top=10.dp, end=2.dp, bottom=2.dp)
                    .scale(0.72f),
                colors = RadioButtonDefaults.colors(selectedColor = peach, unselectedColor = translucentWhite)
            )
            // An 8dp gap separates the radio mark from the sentence.
            Spacer(Modifier.width(8.dp))
            // The sentence is one AnnotatedString, so it wraps as a single paragraph. Only the
            // spans wrapped in withLink get the peach style and respond to taps; the rest keeps
            // the semiWhite colour given below.
            Text(
                text = buildAnnotatedString {
                    append("已同意阅读")
                    // withLink attaches the Url annotation only to text appended inside its block,
                    // so only the first title is tappable here. A LinkAnnotation.Url without a
                    // custom listener opens its address through the platform URI handler.
                    withLink(
                        LinkAnnotation.Url(
                            url = "https://developer.android.com/",
                            styles = TextLinkStyles(style = SpanStyle(color = peach))
                        )
                    ) {
                        append("《隐私条款》")
                    }
                    append("")
                    // This second link is built the same way and covers only the second title.
                    withLink(
                        LinkAnnotation.Url(
                            url = "https://developer.android.com/jetpack/compose",
                            styles = TextLinkStyles(style = SpanStyle(color = peach))
                        )
                    ) {
                        append("《用户协议》")
                    }
                    // The connecting word is appended outside any withLink block, so it stays
                    // plain and cannot be tapped.
                    append("和")
                    // This third link covers the last title, which ends the sentence.
                    withLink(
                        LinkAnnotation.Url(
                            url = "https://developer.android.com/jetpack/compose",
                            styles = TextLinkStyles(style = SpanStyle(color = peach))
                        )
                    ) {
                        append("《账号认证服务条款》")
                    }
                },
                fontSize = 13.sp,
                color = semiWhite
            )
        }
        // weight is available because this spacer sits inside the Column. Since the column fills
        // its height, the spacer takes whatever height is left and pushes ThirdLoginView to the
        // bottom edge.
        Spacer(modifier = modifier.weight(1f))
        // 点击 第三方登录 事件回调
        ThirdLoginView(
            modifier = modifier
                .width(300.dp)
                .padding(bottom = 100.dp).navigationBarsPadding(),
            onThirdLoginClick = { }
        )
    }
}

// 预览
@Preview
@Composable
fun LoginOnePreview() {
    // The preview passes the default Modifier, and LoginOne sets its own 300dp width and full
    // height.
    LoginOne()
}

/**
 * 第三方登录 按钮
 * @param modifier 父组件控制的Modifier，通常什么都不需要做，仅供做布局时使用
 * @param onThirdLoginClick 点击第三方登录的回调，Int是登录渠道类型
 */
@Composable
fun ThirdLoginView(
    modifier: Modifier = Modifier,
    onThirdLoginClick: (type: Int) -> Unit,
) {
    // wrapContentHeight sizes the section to its two rows: the divider row, then 24dp of padding
    // and the 36dp icons. Centring lets the narrower icon row sit in the middle of the full width.
    Column(
        modifier = modifier.wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // fillMaxWidth makes the divider span the width the caller gave, which is 300dp in
        // LoginOne.
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both divider lines use weight(1f), so they share the width left after the label.
            // Each gradient runs from almost transparent to translucentWhite, so it is brightest
            // next to the label. This left line brightens toward the right.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(1.dp)
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                Color.White.copy(alpha = 0.01f),
                                translucentWhite
                            )
                        )
                    ),
            )
            // The 8dp padding on each side keeps the label clear of both lines.
            Text("其他方式登录", modifier = Modifier.padding(start = 8.dp, end = 8.dp), color = semiWhite, fontSize = 12.sp)
            // The colours are in reverse order, so this right line is brightest at its left end,
            // beside the label.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(1.dp)
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                translucentWhite,
                                Color.White.copy(alpha = 0.01f)
                            )
                        )
                    ),
            )
        }
        // The two 36dp icons use 72dp of the 128dp row. SpaceEvenly splits the other 56dp into
        // three gaps of about 18.7dp each.
        Row(
            modifier = Modifier
                .width(128.dp)
                .padding(top = 24.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // Tapping the first icon calls the callback with 1. Callers tell the login channels
            // apart only by this number.
            Image(
                painter = painterResource(BaseR.mipmap.base_r_mg),
                contentDescription = "",
                modifier = Modifier
                    .size(36.dp)
                    .clickable(onClick = { onThirdLoginClick(1) }),
            )
            // Tapping the second icon calls the callback with 2.
            Image(
                painter = painterResource(BaseR.mipmap.base_r_wx),
                contentDescription = "",
                modifier = Modifier
                    .size(36.dp)
                    .clickable(onClick = { onThirdLoginClick(2) }),
            )
        }
    }
}

// 预览
@Preview
@Composable
fun ThirdLoginViewPreview() {
    // The preview uses the same 300dp width and navigation-bar padding that LoginOne passes, so
    // the divider proportions match the real screen.
    ThirdLoginView(
        modifier = Modifier.width(300.dp).navigationBarsPadding(),
        onThirdLoginClick = { }
    )
}
