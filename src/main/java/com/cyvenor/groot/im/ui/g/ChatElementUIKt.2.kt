/*
 * Draws the parts of a chat item with Compose. A private frame stacks an optional centered date
 * line, a conversation slot and a message slot, top to bottom at full width. A public composable
 * draws a small status marker chosen from a message's deliveryState. Neither keeps state of its
 * own: everything comes from the parameters on each recomposition.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvenor.groot.arch.compose.debounceClickable
import com.cyvenor.groot.arch.compose.semiWhite
import com.cyvenor.groot.im.R
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

/**
 * The date row is skipped when dateText is empty, so by default only the two slots are drawn, in
 * the order conversation, then message.
 */
@Composable
private fun ChatItemFrame(
    modifier: Modifier = Modifier,
    dateText: String = "",
    conversationContent: @Composable () -> Unit,
    messageContent: @Composable () -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        if (dateText.isNotEmpty()) {
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(6.dp), contentAlignment = Alignment.Center
            ) {
                // The date is kept to one line and cut with an ellipsis instead of wrapping, so a
                // long label never makes the row taller.
                Text(
                    text = dateText,
                    color = semiWhite,
                    fontSize = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false, maxLines = 1
                )
            }
        }
        // Each slot gets its own full-width box aligned top-start, so content narrower than the
        // row sits at the start edge.
        Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            conversationContent()
        }
        Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            messageContent()
        }
    }
}

/**
 * When onMessageClick is null, tapping the failure icon does nothing.
 */
@Composable
fun ChatItemState(
    model: MgImMessage,
    onMessageClick: ((MgImMessage) -> Unit)? = {}
) {
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        // Value 0 draws a clickable icon and 1 a spinner, while 2 and any other value leave the
        // box empty.
        when (model.deliveryState) {
            0 -> {
                // failed: tapping the icon hands the message back to the caller
                Image(
                    painter = painterResource(id = R.mipmap.im_chat_msg_fail),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .debounceClickable(onClick = { onMessageClick?.invoke(model) }),
                )
            }

            1 -> {
                // The spinner is 20dp, the same as the icon, so the marker keeps its footprint
                // when the state moves between 0 and 1.
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = Color.LightGray, strokeWidth = 2.dp
                )
            }

            2 -> {
            }

            else -> {
                // nothing shown for other states
            }
        }
    }
}
