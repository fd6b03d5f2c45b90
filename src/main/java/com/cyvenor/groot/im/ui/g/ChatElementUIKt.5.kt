/*
 * Renders two centered system notices for custom group chat messages, and builds the outline of a
 * chat bubble. Both composables decode the extension payload's data into a Gson JsonObject. The
 * data can be a JSON string, an org.json JSONArray or any other object, which is serialized with
 * Gson and parsed back. When decoding fails they fall back to defaults. Each notice goes in the
 * first content lambda of ChatItemFrame. The bubble helper builds its Path once per cache pass and
 * draws it on every content draw.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.compose.clickableArea
import com.cyvenor.groot.arch.compose.peach
import com.cyvenor.groot.arch.compose.semiWhite
import com.cyvenor.groot.arch.util.jsonArrayToString
import com.cyvenor.groot.im.ext.ExtCustomTypeStp
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import org.json.JSONArray

// 自定义消息 - 全员禁言开启/解除
@Composable
fun CustomMsgMute(
    modifier: Modifier = Modifier,
    message: MgImMessage,
    formatTime: String,
    extTypeStp: ExtCustomTypeStp,
) {
    // Any exception while decoding yields null, so malformed or non-object data shows the "lifted"
    // notice instead of failing composition.
    val jsonObject: JsonObject? = extTypeStp.data?.let {
        try {
            val gson = Gson()
            // A String is parsed as is. A JSONArray is first turned into text with
            // jsonArrayToString. Any other value is written out with gson.toJson and read back as
            // a JsonObject.
            when (it) {
                is String -> gson.fromJson<JsonObject>(it, object : TypeToken<JsonObject>() {}.type)
                else -> gson.fromJson<JsonObject>(
                    if (it is JSONArray)
                        jsonArrayToString(it)
                    else
                        gson.toJson(it), object : TypeToken<JsonObject>() {}.type
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    // Only a muteState of exactly 1 counts as muted. A missing field, a null object or any other
    // number, such as 0 or 2, gives the "全员禁言已解除" text.
    val muteState = jsonObject?.get("muteState")?.asInt ?: 0
    val isMute = muteState == 1
    
    ChatItemFrame(
        modifier,
        formatTime,
        {
            Box(modifier = Modifier.padding(10.dp).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text(
                    if (isMute) "本群已开启全员禁言" else "全员禁言已解除",
                    color = semiWhite,
                    fontSize = 11.sp,
                )
            }
        }
    ) {

    }
}

// 自定义消息 - 用户加入群聊消息
@Composable
fun CustomMsgUserJoin(
    modifier: Modifier = Modifier,
    message: MgImMessage,
    formatTime: String,
    extTypeStp: ExtCustomTypeStp,
    onNicknameClick: ((pid: String) -> Unit)? = { },
) {
    
    ChatItemFrame(
        modifier,
        formatTime,
        {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                contentAlignment = Alignment.Center
            ) {
                // 数据格式: {"users":[{"pid":"...","nn":"..."}]}
                val data = extTypeStp.data
                // This decode sits inside the Box content lambda, so it runs again whenever that
                // lambda recomposes. It has the same null-on-exception fallback as the mute
                // notice.
                val jsonObject: JsonObject? = data?.let {
                    try {
                        val gson = Gson()
                        when (it) {
                            is String -> gson.fromJson<JsonObject>(it, object : TypeToken<JsonObject>() {}.type)
                            else -> gson.fromJson<JsonObject>(
                                if (it is JSONArray)
                                    jsonArrayToString(it)
                                else
                                    gson.toJson(it), object : TypeToken<JsonObject>() {}.type
                            )
                        }
                    } catch (e: Exception) {
                        null
                    }
                }
                
                val usersArray = jsonObject?.get("users")?.asJsonArray
                val userCount = usersArray?.size() ?: 0
                // firstUserPid is set as a side effect of the nickname expression below. It stays
                // empty when the array is missing or empty, or when the first entry has no "pid".
                var firstUserPid = ""
                val firstUserNickname = if (usersArray != null && usersArray.size() > 0) {
                    // If the first entry is not a JsonObject, the nickname falls back to "用户" and
                    // the pid stays empty.
                    val firstUser = usersArray[0] as? JsonObject
                    firstUserPid = firstUser?.get("pid")?.asString ?: ""
                    firstUser?.get("nn")?.asString ?: "用户"
                } else {
                    "用户"
                }
                
                // Only the nickname between the quotes is coloured peach. For example, three users
                // give the first nickname followed by 等3人加入了群聊, while one user gives just 加入了群聊.
                val nicknameText = buildAnnotatedString {
                    append("“")
                    pushStyle(SpanStyle(color = peach))
                    append(firstUserNickname)
                    pop()
                    append("”")
                    
                    if (userCount > 1) {
                        append("等${userCount}人加入了群聊")
                    } else {
                        append("加入了群聊")
                    }
                }
                
                Text(
                    nicknameText,
                    modifier = Modifier.clickableArea {
                        // Clicks are ignored when no pid was found, so the callback never receives
                        // an empty pid. A null callback also makes the click do nothing.
                        if (firstUserPid.isNotEmpty()) {
                            onNicknameClick?.invoke(firstUserPid)
                        }
                    },
                    color = semiWhite,
                    fontSize = 11.sp,
                )
            }
        }
    ) {
        Text(text = "444", color = semiWhite, fontSize = 11.sp, modifier = Modifier.padding(10.dp))
    }
}

// 气泡路径：圆角矩形加一侧的三角箭头，箭头在左侧或右侧
fun CacheDrawScope.drawBubbleWithCache(
    cornerRadius: Float,
    arrowTop: Float,
    arrowWidth: Float,
    arrowOnLeft: Boolean,
    arrowLength: Float,
    borderColor: Color,
    borderWidth: Float,
    fillColor: Color,
): DrawResult {
    val width = size.width
    val height = size.height
    val halfArrow = arrowWidth / 2
    // The arrow is placed below the top corner. For example, cornerRadius 8, arrowTop 4 and
    // arrowWidth 12 give a centre at 18, with the arrow base spanning y 12 to 24.
    val arrowCenterY = arrowTop + cornerRadius + halfArrow
    val path = Path()
    // The path starts at the arrow tip, which sits at a negative x, outside the measured size. It
    // rises to the top of the arrow base, goes clockwise around the rectangle, and comes back to
    // the bottom of the base. close() then joins it to the tip.
    if (arrowOnLeft) {
        path.moveTo(-arrowLength, arrowCenterY)
        path.lineTo(0f, arrowCenterY - halfArrow)
        path.lineTo(0f, cornerRadius)
        // Each corner is a quadratic curve whose control point is the rectangle's corner. It runs
        // from cornerRadius along one edge to cornerRadius along the next.
        path.quadraticTo(0f, 0f, cornerRadius, 0f)
        path.lineTo(width - cornerRadius, 0f)
        path.quadraticTo(width, 0f, width, cornerRadius)
        path.lineTo(width, height - cornerRadius)
        path.quadraticTo(width, height, width - cornerRadius, height)
        path.lineTo(cornerRadius, height)
        path.quadraticTo(0f, height, 0f, height - cornerRadius)
        path.lineTo(0f, arrowCenterY + halfArrow)
        path.close()
    } else {
        // The path starts after the top-left corner and goes clockwise. The arrow is inserted on
        // the right edge, with its tip at width + arrowLength, also outside the measured size.
        path.moveTo(width - cornerRadius, 0f)
        path.quadraticTo(width, 0f, width, cornerRadius)
        path.lineTo(width, arrowCenterY - halfArrow)
        path.lineTo(arrowLength + width, arrowCenterY)
        path.lineTo(width, arrowCenterY + halfArrow)
        path.lineTo(width, height - cornerRadius)
        path.quadraticTo(width, height, width - cornerRadius, height)
        path.lineTo(cornerRadius, height)
        path.quadraticTo(0f, height, 0f, height - cornerRadius)
        path.lineTo(0f, cornerRadius)
        path.quadraticTo(0f, 0f, cornerRadius, 0f)
        path.close()
    }
    // The path is rebuilt only when the cache is invalidated, for example when the size changes.
    // Each draw passes the path, colours, border width and this scope to drawPathWithBorder.
    return onDrawWithContent { drawPathWithBorder(path, borderColor, borderWidth, fillColor, this) }
}
