/*
 * Renders one message row of a lazy list by pairing the message at an index with the entry one
 * position further on in a second list to build a time divider. The row hides user tags, blurs the
 * avatar and counts as the current user's when the sender uid matches. Resend and item clicks go
 * to the view model, along with the activity.
 */
package com.cyvenor.groot.im.ui.flash.screen

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.cyvenor.groot.im.ui.flash.vm.FlashChatViewModel
import com.cyvenor.groot.im.ui.g.ChatMsgEnter
import com.cyvenor.groot.im.ui.g.UserAreaUiConfig
import com.cyvenor.groot.im.ui.g.getMsgTimeText
import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper

class MessageItemContent(
    private val items: List<ImMessageWrapper>,
    private val nextItems: List<ImMessageWrapper>,
    private val currentUid: String,
    private val viewModel: FlashChatViewModel,
    private val activity: AppCompatActivity
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val currentItem = items[index]
        // When index + 1 is past the end of nextItems, nextItem is null, so the divider is built
        // with no following message.
        val nextItem = nextItems.getOrNull(index + 1)
        // The divider is keyed on both message ids, so it is rebuilt only when either neighbour
        // changes, not on every recomposition.
        val timeDivider = remember(currentItem.originalMsg.id, nextItem?.originalMsg?.id) {
            getMsgTimeText(currentItem.originalMsg, nextItem?.originalMsg)
        }
        ChatMsgEnter(
            modifier = Modifier.fillMaxWidth(),
            msgWrapper = viewModel.applyExtInfo(currentItem),
            userAreaUiConfig = UserAreaUiConfig(
                hideUserTags = true,
                blurUserIcon = true,
                isUserMe = currentItem.originalMsg.senderUid == currentUid
            ),
            pair = timeDivider,
            onJoinUserClick = {},
            onFailureIconClick = viewModel::reSendMessage,
            onItemClick = { clickType, msg, globalRectPair ->
                viewModel.chatItemClick(clickType, msg, globalRectPair, activity)
            }
        )
    }
}
