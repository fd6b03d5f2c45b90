/*
 * Renders one chat entry for a gift-sending message. The raw message extension is parsed with Gson
 * into an ExtCustomTypeStp envelope, and its data payload is parsed into a StpSendGift. The gift's
 * pid is resolved to a ResInfo resource through syncGiftResourceByPid, with a second lookup by
 * ubpid for one prop subtype. The resulting icon, name and count are drawn inside
 * ChatMsgWithBubbleFrame, which receives the message, the extension and the click callbacks.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.util.ColorUtil
import com.cyvenor.groot.arch.util.jsonArrayToString
import com.cyvenor.groot.im.ext.ExtCustomTypeStp
import com.cyvenor.groot.im.ext.StpSendGift
import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.groot.arch.database.ResInfo
import com.skydoves.landscapist.glide.GlideImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONArray

// Send-gift message item: reads the gift and its resource and draws the gift row inside a chat bubble.
@Composable
fun SendGiftMsgItem(
    modifier: Modifier = Modifier,
    currentMessage: ImMessageWrapper,
    userAreaUiConfig: UserAreaUiConfig,
    isShowDisplayName: Boolean,
    onFailureIconClick: (MgImMessage) -> Unit,
    onItemClick: (ChatItemClickType, MgImMessage, Rect) -> Unit,
    displayName: String? = "",
) {
    val msg = currentMessage.originalMsg
    val msgExt = currentMessage.extInfo
    val bubble = findChatBubble(msgExt?.bubble ?: "")
    // The bubble's fontColor string goes to ColorUtil.parseColor together with a second argument:
    // #111111 for the user's own messages and #ffffff for everyone else's. Every text in the row
    // reuses this colour.
    val messageTextColor = Color(
        ColorUtil.parseColor(
            bubble?.fontColor ?: "",
            android.graphics.Color.parseColor(if (userAreaUiConfig.isUserMe) "#111111" else "#ffffff")
        )
    )
    val extension = msg?.extension
    // Any exception from Gson, such as malformed JSON in the extension, is caught and turns bean
    // into null. A null bean makes every later value null, so the row still composes.
    val bean = if (extension != null) {
        try {
            val type = object : TypeToken<ExtCustomTypeStp>() {}.type
            Gson().fromJson<ExtCustomTypeStp>(extension, type)
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
    val data = bean?.data
    // The payload can arrive in three shapes. A String is parsed directly. A JSONArray is first
    // turned into text by jsonArrayToString. Any other object is re-serialized with Gson.toJson
    // and then parsed, so a map-like payload still ends up as a StpSendGift.
    val sendGift = if (data != null) {
        try {
            val type2 = object : TypeToken<StpSendGift>() {}.type

            when (data) {
                is String -> Gson().fromJson<StpSendGift>(data, type2)

                else -> Gson().fromJson<StpSendGift>(
                    when (data) {
                        is JSONArray -> jsonArrayToString(data)
                        else -> Gson().toJson(data)
                    }, type2
                )
            }
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }

    val pid = sendGift?.pid
    var gift: ResInfo? = if (!pid.isNullOrEmpty()) {
        // runBlocking stops the composing thread until syncGiftResourceByPid returns. Because this
        // code is in the composable body, the lookup runs again on every recomposition. An empty
        // or null pid skips the lookup entirely.
        runBlocking {
            withContext(Dispatchers.b()) {
                syncGiftResourceByPid(pid)
            }
        }
    } else {
        null
    }
    // For this prop type the shown resource is the one looked up by ubpid
    if (gift != null && gift.subPropType == 403) {
        val ubpid = sendGift?.ubpid
        // When the first resource has subPropType 403, it is replaced outright. If ubpid is
        // missing, gift becomes null even though the pid lookup succeeded.
        gift = if (!ubpid.isNullOrEmpty()) {
            runBlocking {
                withContext(Dispatchers.b()) {
                    syncGiftResourceByPid(ubpid)
                }
            }
        } else {
            null
        }
    }

    // sn is read as a float and truncated toward zero. For example, "3" gives 3, "2.9" gives 2.9f
    // and then 2, and a non-numeric or absent sn gives null.
    val num = sendGift?.sn?.toFloatOrNull()?.toInt()
    // The trailing lambda is the bubble content. Sender name, failure icon and click handling are
    // left to ChatMsgWithBubbleFrame through the parameters passed in.
    ChatMsgWithBubbleFrame(
        modifier = modifier,
        msg = msg,
        userAreaUiConfig = userAreaUiConfig,
        isShowDisplayName = isShowDisplayName,
        displayName = displayName,
        msgExt = msgExt,
        onFailureIconClick = onFailureIconClick,
        onItemClick = onItemClick,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The image model is a lambda, so the icon URL is read when GlideImage loads. A null
            // gift yields an empty model.
            GlideImage(
                imageModel = { gift?.icon.orEmpty() },
                modifier = Modifier
                    .padding(horizontal = 4.dp, vertical = 2.dp)
                    .size(44.dp)
                    .clip(RoundedCornerShape(6.dp))
            )

            Spacer(Modifier.size(6.dp))
            // weight(1f) gives the text column all the width left after the 44dp icon, its padding
            // and the 6dp spacer.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight with fill = false lets the name shrink and ellipsize on one line, so
                    // the count label beside it stays visible.
                    Text(
                        text = gift?.propName.toString(),
                        modifier = Modifier.weight(1f, fill = false),
                        color = messageTextColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Text(
                        text = " x$num",
                        color = messageTextColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                }
                // The fixed caption uses the same colour at 50% alpha, which sets it below the
                // name line.
                Text(text = "送出礼物", color = messageTextColor.copy(0.5f), fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
        }
    }
}
