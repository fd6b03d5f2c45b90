/*
 * Composables that draw the sender line above a chat message: the sender's name with medal icons,
 * an optional peerage badge with a level number, and an optional group-owner tag. UserNameWithTags
 * takes the name from the MgImMessage and the medals and peerage from the optional MessageExtInfo.
 * It places them in one Row whose child order and alignment mirror for the user's own messages.
 * PeerageTag lays the level text over the right end of a fixed-size badge image. The previews only
 * pass sample data to these composables.
 */
package com.cyvenor.groot.im.ui.g

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvenor.groot.arch.compose.ContentWithSideIcons
import com.cyvenor.groot.arch.compose.GradientText
import com.cyvenor.groot.arch.compose.ochre
import com.cyvenor.groot.arch.compose.peach
import com.cyvenor.groot.arch.compose.pinkTint
import com.cyvenor.groot.base.utils.peerageIconRes
import com.cyvenor.groot.im.ui.g.net.MessageExtInfo
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

/** 群主标签  */
@Preview
@Composable
fun GroupOwnerTag() {
    // A 16dp-tall pill with a peach background at 20% alpha, 4dp rounded corners and 6dp side
    // padding, so its width follows the label.
    Box(
        modifier =
            Modifier.background(peach.copy(alpha = 0.2f), shape = RoundedCornerShape(4.dp))
                .padding(horizontal = 6.dp)
                .height(16.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "群主",
            color = peach,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * 贵族标签
 * 34*15 IM
 */
@Composable
fun PeerageTag(modifier: Modifier, @DrawableRes icon: Int, level: Int = 0) {
    // CenterEnd puts the level number over the right end of the 34x15dp image; the caller's
    // modifier applies only to the outer Box.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterEnd
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier
                .height(15.dp)
                .width(34.dp)
        )
        // The minimum width keeps a one-digit level from shrinking its slot, and the end padding
        // keeps it off the badge edge; the default level 0 still renders "0".
        Text(
            text = level.toString(),
            modifier = Modifier
                .padding(end = 4.dp)
                .sizeIn(minWidth = 10.dp),
            fontSize = 10.sp,
            color = Color.White,
        )
    }
}

@Preview
@Composable
fun PeerageTagPreview() {
    PeerageTag(modifier = Modifier, icon = com.cyvenor.groot.base.R.drawable.voice_starlight_level_2, level = 22)
}

@Composable
fun UserNameWithTags(
    modifier: Modifier = Modifier, mgImMessage: MgImMessage,
    info: MessageExtInfo? = null,
    isSelf: Boolean = false,
    isGroupOwner: Boolean = false
) {
    // A missing info and a null memberIcons() both give an empty list, which also picks the
    // single-color name brush below.
    val medalIcons = if (null == info) emptyList<Int>() else info.memberIcons() ?: emptyList()
    // Non-positive peerage becomes 0, for example -3 gives 0, so no badge icon is resolved.
    val peerage =
        if (info == null || info.peerage <= 0) 0 else info.peerage
    // Only a positive peerage gets an icon; a null icon hides both PeerageTag branches.
    val peerageIcon = if (peerage <= 0 || info == null)
        null else info.peerage.peerageIconRes()
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 18.dp),
        horizontalArrangement =
            // 如果是自己，这里向左对齐
            if (isSelf) Arrangement.Start else Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Own messages render owner tag, name, then peerage badge. Other messages render peerage
        // badge, name, then owner tag. Each side's tags are guarded by isSelf, so every tag
        // appears at most once.
        if (isGroupOwner && isSelf) {
            GroupOwnerTag()
            Spacer(modifier = Modifier.padding(6.dp))
        }
        if (null != peerageIcon && !isSelf) {
            PeerageTag(modifier = Modifier.padding(end = 4.dp),
                icon = peerageIcon, level = peerage)
        }
        // Other users' medals go in reversed order to the start slot, and own medals go unreversed
        // to the end slot; the other slot always gets an empty list.
        ContentWithSideIcons(modifier = Modifier.wrapContentSize(),
            leadingIcons = if (!isSelf) medalIcons.reversed() else emptyList(),
            trailingIcons = if (isSelf) medalIcons else emptyList()
        ) {
            // The brush uses two colors when the sender has any medal, and one fixed color
            // otherwise.
            GradientText(
                text = mgImMessage.sendName.toString(),
                colors = if (medalIcons.isNotEmpty()) listOf(pinkTint, ochre)
                else listOf(Color(0x99FFFFFF)),
                fontSize = 12.sp
            )
        }
        if (peerageIcon != null && isSelf) {
            PeerageTag(modifier = Modifier.padding(start = 4.dp),
                icon = peerageIcon, level = peerage)
        }
        if (isGroupOwner && !isSelf) {
            Spacer(modifier = Modifier.padding(6.dp))
            GroupOwnerTag()
        }
    }
}

@Preview
@Composable
fun UserNameWithTagsPreview() {
    // The preview uses a positive peerage and isSelf = false, so it shows the badge before the
    // name.
    val info = MessageExtInfo(peerage = 10)
    val msg = MgImMessage().apply {
        sendName = "demo_user"
        content = "hhhhhhh"
        headIcon = "https://images.example/avatar/8.png"
    }
    UserNameWithTags(
        modifier = Modifier, mgImMessage = msg, info = info,
        isSelf = false, isGroupOwner = false
    )
}
