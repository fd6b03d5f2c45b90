/*
 * Renders custom IM chat messages by reading an stp code from each message's JSON extension and
 * handing the message to a matching composable. CustomMsg parses the extension with Gson into
 * ExtCustomTypeStp and branches on stp: 0 system text, 1 and 2 gift, 3 group notice, 4 user join,
 * 5 mute, 6 empty frame, 7 flash chat count, 8 nothing, anything else a placeholder text item. The
 * stp data payload may be a String, a JSONArray or another object, so each branch that reads it
 * first turns it into a JSON string. The group-notice branch and the fallback branch rewrite the
 * wrapped message's content before delegating to ChatTextMsgItem, so the shared MgImMessage is
 * changed while composing.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.compose.semiWhite
import com.cyvenor.groot.arch.util.jsonArrayToString
import com.cyvenor.groot.im.ext.ExtCustomTypeStp
import com.cyvenor.groot.im.ext.StpFlashChatData
import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import java.lang.reflect.Type
import org.json.JSONArray

/**
 * 聊天消息普通文本类型UI构建
 */
@Preview
@Composable
fun ChatTextMsgItemPreview() {
    // Builds a plain msgType 1 message with a fixed sender and text so the preview renders one
    // text bubble without network data.
    val msg = MgImMessage().apply {
        content = "测试消息，哈哈哈"
        sendName = "Better"
        msgType = 1
    }
    val immsg = ImMessageWrapper(msg)
    val config = UserAreaUiConfig()
    ChatTextMsgItem(
        wrapper = immsg,
        userAreaUiConfig = config,
        isScroller = false,
        onMessageClick = { },
        onChatItemClick = { _, _, _ -> },
        timeString = "2025=11-09"
    )
}

/**
 * 按扩展字段中的 stp 类型分发自定义消息
 */
@Composable
fun CustomMsg(
    modifier: Modifier = Modifier,
    currentMessage: ImMessageWrapper,
    userAreaUiConfig: UserAreaUiConfig,
    isScroller: Boolean = false,
    onJoinUserClick: (String) -> Unit,
    onFailureIconClick: (model: MgImMessage) -> Unit,
    onItemClick: (type: ChatItemClickType, model: MgImMessage, rect: Rect) -> Unit,
    timeString: String = "",
) {

    val msg = currentMessage.originalMsg

    // A null extension or malformed JSON leaves stp null, and the Exception catch keeps a bad
    // payload from breaking composition.
    val stp = msg?.extension?.let { ext ->
        try {
            val type: Type = object : TypeToken<ExtCustomTypeStp>() {}.type
            Gson().fromJson<ExtCustomTypeStp>(ext, type)
        } catch (e: Exception) {
            null
        }
    }

    // When stp is null, msgStp is null too, so the message falls through to the else branch and
    // shows the placeholder text.
    var msgStp = stp?.stp
    when (msgStp) {
        // The !! cannot throw in the numbered branches, because a non-null msgStp can only come
        // from a non-null stp.
        3 -> CustomMsgGroupChangeNotice(
            currentMessage,
            userAreaUiConfig,
            stp!!,
            isScroller,
            onFailureIconClick,
            onItemClick,
            timeString
        )

        4 -> CustomMsgUserJoin(
            message = msg,
            timeString = timeString,
            stp = stp!!,
            onChatItemClick = onJoinUserClick
        )

        5 -> CustomMsgMute(message = msg, timeString = timeString, stp = stp!!)

        // Code 6 draws the item frame with both content lambdas empty, passing only the time
        // string.
        6 -> ChatItemFrame(
            Modifier,
            timeString,
            {},
            {},
        )

        1, 2 -> SendGiftMsgItem(
            modifier = modifier,
            wrapper = currentMessage,
            userAreaUiConfig = userAreaUiConfig,
            isScroller = isScroller,
            onMessageClick = onFailureIconClick,
            onChatItemClick = onItemClick,
            timeString = timeString,
        )

        0 -> {
            LeftCustomSysTextMsgItem(
                wrapper = currentMessage,
                userAreaUiConfig = userAreaUiConfig,
                isScroller = isScroller,
                onMessageClick = onFailureIconClick,
                onChatItemClick = onItemClick,
                timeString = timeString
            )
        }

        7 -> {
            // The payload is normalized before parsing: a String is parsed as is, a JSONArray is
            // converted with jsonArrayToString, and any other object is re-serialized with
            // Gson.toJson; any exception yields null.
            val flashData: StpFlashChatData? = stp?.data?.let {
                try {
                    if (it is String) {
                        Gson().fromJson<StpFlashChatData>(
                            it, object : TypeToken<StpFlashChatData>() {}.type
                        )
                    } else {
                        val jsonStr = if (it is JSONArray) {
                            jsonArrayToString(it)
                        } else {
                            Gson().toJson(it)
                        }
                        Gson().fromJson<StpFlashChatData>(
                            jsonStr, object : TypeToken<StpFlashChatData>() {}.type
                        )
                    }
                } catch (e: Exception) {
                    null
                }
            }

            ChatItemFrame(
                Modifier,
                timeString,
                {
                    Box(
                        modifier = Modifier.padding(10.dp).fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        // Shows the parsed cnt value as small, centered semi-white text across the
                        // full width.
                        Text(
                            flashData?.cnt.toString(),
                            color = semiWhite,
                            fontSize = 11.sp,
                            textAlign = TextAlign.Center,
                        )
                    }
                },
                {},
            )
        }

        // Code 8 is matched on purpose so it emits nothing, rather than reaching the placeholder
        // branch.
        8 -> {
        }

        else -> {
            // This overwrites the content of the original message object, so the placeholder stays
            // on that object after this composition.
            msg.content = "[不支持的消息类型]"
            ChatTextMsgItem(
                wrapper = currentMessage,
                userAreaUiConfig = userAreaUiConfig,
                isScroller = isScroller,
                onMessageClick = onFailureIconClick,
                onChatItemClick = onItemClick,
                timeString = timeString
            )
        }
    }
}

/**
 * Turns a group-notice message into a text item by pulling the notify string out of the stp data
 * and writing it into the message content, then reuses ChatTextMsgItem for layout and the click
 * and failure callbacks.
 */
@Composable
fun CustomMsgGroupChangeNotice(
    model: ImMessageWrapper,
    userAreaUiConfig: UserAreaUiConfig,
    extTypeStp: ExtCustomTypeStp,
    isScroller: Boolean = false,
    onFailureIconClick: (model: MgImMessage) -> Unit,
    onItemClick: (type: ChatItemClickType, model: MgImMessage, rect: Rect) -> Unit,
    timeString: String = ""
) {

    // Uses the same String, JSONArray or other-object normalization as the flash-chat branch, but
    // parses into a Gson JsonObject so a single key can be read.
    val notice = extTypeStp.data?.let {
        try {
            if (it is String) {
                Gson().fromJson<JsonObject>(
                    it,  // 获取data中的json字符串
                    object : TypeToken<JsonObject>() {}.type
                )
            } else {
                Gson().fromJson<JsonObject>(
                    if (it is JSONArray) {
                        jsonArrayToString(it)  // 兼容JSONArray类型
                    } else {
                        Gson().toJson(it)     // 兼容对象类型
                    }, object : TypeToken<JsonObject>() {}.type
                )
            }
        } catch (e: Exception) {
            null
        }
    }
    val reason: String? = notice?.get("notify")?.asString
    // Prefixes the notice text, so notify "明早开会" becomes content "【群公告】明早开会"; this write happens
    // on every recomposition.
    model.originalMsg.content = "【群公告】" + reason

    ChatTextMsgItem(
        wrapper = model,
        userAreaUiConfig = userAreaUiConfig,
        isScroller = isScroller,
        onMessageClick = onFailureIconClick,
        onChatItemClick = onItemClick,
        timeString = timeString
    )
}
