/*
 * Draws the body of a starlight-level upgrade popup by stacking a header image, a spinning light
 * effect, a star image, the level badge and two lines of text inside one centered Box. A single
 * infinite transition supplies the rotation angle, and only the light-effect layer reads it. The
 * level passed in both selects the badge drawable and is shown in the title text. The only tap
 * target is the second text line, which forwards to the caller's onClick.
 */
package com.cyvenor.groot.im.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cyvenor.groot.arch.compose.colorFromArgb
import com.cyvenor.groot.arch.compose.onClick
import com.cyvenor.groot.base.utils.getStarlightLevelDrawable
import com.cyvenor.groot.im.R

/**
 * The modifier is applied only to the outer Column. onClick defaults to a no-op, so the popup can
 * be shown without any tap handling.
 */
@Composable
fun ContentView(level: Int, modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    // 初始化一个动画
    val infiniteTransition  = rememberInfiniteTransition(label = "rotation")
    // The angle goes from 0 to 360 linearly over 2500 ms and then restarts, giving one full turn
    // every 2.5 seconds. Because 360 and 0 degrees look the same, the restart makes no visible
    // jump.
    val angle = infiniteTransition .animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(2500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "rotateAngle"
    )

    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Children of the Box are drawn in declaration order, so each later image sits on top of
        // the earlier ones. Unaligned children are centered, while the header is pinned to the top
        // and the text column to the bottom.
        Box(modifier = Modifier
            .fillMaxWidth(),
            contentAlignment = Alignment.Center ){
            //星光等级顶部图片
            Image(
                painter = painterResource(id = R.drawable.im_peerage_up_header),
                contentDescription = "",
                modifier = Modifier.size(202.dp, 73.dp).align(Alignment.TopCenter)
            )
            //星光等级升级弹窗-转动的背景
            Image(
                painter = painterResource(id = R.drawable.im_peerage_up_light_effect),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .graphicsLayer{
                    // The angle is read inside the graphicsLayer block, so each animation frame
                    // only updates the layer's rotation instead of recomposing the whole layout.
                    rotationZ = angle.value
                },
                contentScale = ContentScale.FillBounds,
            )
            //星光等级升级弹窗-上面的星星
            Image(
                painter = painterResource(id = R.drawable.im_peerage_up_stars),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth(0.596319f)
                    .aspectRatio(1f)
            )
            //星光等级
            Image(
                painter = painterResource(id = level.getStarlightLevelDrawable(true)),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth(0.36809817f)
                    .aspectRatio(1f)
            )
            Column(
                modifier = Modifier.align(Alignment.BottomCenter),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The level is inserted into the text, so level 12 shows "Lv.12".
                Text(
                    text = "您的星光等级已提升至Lv.${level}",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400
                )
                // This is the only element given a click handler.
                Text(
                    text = "快看看解锁了哪些新权益",
                    color = colorFromArgb(255,255,255,0.8F),
                    fontSize = 12.sp,
                    modifier = Modifier.onClick { onClick.invoke() }.padding(top = 14.dp)
                )

            }
        }
    }
}

@Preview
@Composable
private fun ContentViewPreView() {
    // The preview uses level 12 and the default no-op onClick.
    ContentView(12)
}
