/*
 * Holds parameterless composable lambdas that each draw one fixed piece of UI. They are a bold
 * centered peach label, an 18dp-tall jump-arrow image, and two white icons padded by 2dp. Because
 * they are stored as vals on an object, every caller reuses the same lambda instance and does not
 * build a new one on each recomposition.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvenor.groot.arch.compose.peach

object ComposableSingletonsGroupChatScreenKt {
    /**
     * Fixed Chinese label that begins with a measure word, so it reads as a suffix placed after a
     * count shown elsewhere.
     */
    val unreadMessagesText: @Composable () -> Unit = {
        Text(
            text = "条未读消息",
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold,
            color = peach,
            fontSize = 14.sp,
        )
    }

    val jumpArrowImage: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = com.cyvenor.groot.im.R.drawable.im_msg_jump_arrow),
            contentDescription = null,
            modifier = Modifier.height(18.dp),
        )
    }

    /**
     * The icon is tinted white, which overrides the drawable's own colors.
     */
    val sendGiftIcon: @Composable () -> Unit = {
        Icon(
            painterResource(id = com.cyvenor.groot.base.R.mipmap.base_send_gift_icon),
            "",
            Modifier.padding(2.dp),
            Color.White,
        )
    }

    /**
     * Uses the same padding and white tint as sendGiftIcon, so the two icons match when shown side
     * by side.
     */
    val openAlbumIcon: @Composable () -> Unit = {
        Icon(
            painterResource(id = com.cyvenor.groot.base.R.mipmap.base_open_album),
            "",
            Modifier.padding(2.dp),
            Color.White,
        )
    }
}
