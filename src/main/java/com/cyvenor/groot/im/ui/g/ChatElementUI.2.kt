/*
 * Renders one chat message row in Compose, mirrored by whether the message is the user's own: a
 * peer avatar at the start or an own avatar at the end, an optional name-and-tags header, and a
 * caller-supplied body slot. Side, padding, header and avatar blur are all read from the user-area
 * config. The avatar decoration is looked up in a shared cache by the message's ext info. Avatar
 * and body clicks go back through one callback tagged with a click type, and the body click also
 * carries the body's last window bounds.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import com.cyvenor.groot.arch.bean.AvaDecorationFrame
import com.cyvenor.groot.arch.compose.AvatarWithFrame
import com.cyvenor.groot.arch.compose.clickableNoRipple
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.im.ui.g.net.MessageExtInfo
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

/**
 * Lays out the message content area: the avatar on the peer side, the user name with its tags,
 * the message body and the self-side avatar, and wires the click and bounds callbacks.
 */
@Composable
private fun ChatMsgContentAreaFrame(
    modifier: Modifier = Modifier,
    message: MgImMessage,
    configOfUserArea: UserAreaUiConfig,
    showTimestamp: Boolean,
    extInfo: MessageExtInfo? = null,
    onClickToMargin: (MgImMessage) -> Unit,
    onItemClick: (ChatItemClickType, MgImMessage, Rect?) -> Unit,
    msgItem: @Composable () -> Unit
) {
    val isMine = configOfUserArea.isUserMe
    // This flag controls the name header and the avatar's alignment, not whether an avatar is
    // drawn; both sides always draw one.
    val showChatAvaImg = !configOfUserArea.hideUserTags
    val blurChatAvaImg = configOfUserArea.blurUserIcon
    // With no ext info or no cached frame, the decoration string passed to both avatars falls back
    // to empty.
    val frame: AvaDecorationFrame? = GrootBaseCacheData.decorationCache[extInfo?.afm]
    val ada = frame?.icon ?: ""

    // The far side gets the wider gap: own messages are padded 36dp at the start and 12dp at the
    // end, and peer messages the reverse.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = if (isMine) 36.dp else 12.dp,
                end = if (isMine) 12.dp else 36.dp
            ),
        horizontalArrangement = if (isMine) Arrangement.End else Arrangement.Start
    ) {
        if (!isMine) {
            // start_msg_Ava
            Box(
                modifier = Modifier.height(48.dp),
                contentAlignment = if (showChatAvaImg) Alignment.Center else Alignment.TopStart
            ) {
                // A missing head icon is passed on as an empty string.
                val b = message.headIcon ?: ""
                AvatarWithFrame(b, Modifier.size(36.dp).clickableNoRipple {
                    onItemClick(ChatItemClickType.UserIcon, message, null)
                }, ada, blurChatAvaImg)
            }
            Spacer(modifier = Modifier.width(10.dp))
        } // end_msg_Ava

        // IntrinsicSize.Max with a non-filling weight lets the column shrink to its widest child,
        // so short messages stay narrow. Long ones are capped at the space left beside the avatar.
        Column(
            modifier = modifier.width(IntrinsicSize.Max).weight(1f, fill = false),
            horizontalAlignment = if (isMine) Alignment.End else Alignment.Start
        ) {

            // names.tags
            if (showChatAvaImg) UserNameWithTags(modifier, message, extInfo, !isMine, showTimestamp)

            // Window bounds of the message body, handed to the click callback
            val clickPos = remember { mutableStateOf<Rect?>(null) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // pop_msg
                if (isMine) {
                    // For own messages, ChatItemState sits before the body with an 8dp gap, on the
                    // side facing the wider padding.
                    ChatItemState(message, onClickToMargin)
                    Spacer(modifier = Modifier.width(8.dp))
                }

                Box(modifier = modifier
                    .clickableNoRipple { onItemClick(ChatItemClickType.MsgContent, message, clickPos.value) }
                    .onGloballyPositioned {
                        // Bounds are refreshed on every layout pass. A click that lands before the
                        // first pass reports null.
                        clickPos.value = it.boundsInWindow()
                    },
                    contentAlignment = Alignment.TopStart) {
                    msgItem()
                }
            }

        }
        // end_msg

        // from_msg_Ava
        if (isMine) {
            // This mirrors the peer-side avatar block, placed after the column so it lands at the
            // end edge.
            Spacer(modifier = Modifier.width(10.dp))
          Box(modifier = Modifier.height(48.dp), contentAlignment = if (showChatAvaImg) Alignment.Center else Alignment.TopStart) {
            val b = message.headIcon ?: ""
            AvatarWithFrame(b, Modifier.size(36.dp).clickableNoRipple {
                onItemClick(ChatItemClickType.UserIcon, message, null)
            }, ada)
        }
        }
        // end_from_msg_Ava
    }
}
