/*
 * Keeps two composable lambdas for the group announcement screen, built once and reused: a back
 * top bar with a fixed title, and a 13sp W500 text line coloured through colorFromArgb.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.cyvenor.groot.arch.compose.colorFromArgb

internal object ComposableSingletonsGroupAnnouncementScreenKt {
    @JvmField
    var lambda1: @Composable () -> Unit = {
        GroupBackTopBar("群公告")
    }

    @JvmField
    var lambda2: @Composable () -> Unit = {
        Text(
            "请输入群公告",
            color = colorFromArgb(255, 255, 255, 0.7f),
            fontSize = 13.sp,
            fontWeight = FontWeight.W500,
        )
    }
}
