/*
 * Provides a lenient JSON-parsing helper plus top-level click callbacks for chat text, messages
 * and list items.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.ui.geometry.Rect
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import org.json.JSONObject

// 工具函数：解析 JSON 字符串
fun parseJson(str: String?): JSONObject? {
    return try {
        JSONObject(str)
    } catch (e: Exception) {
        // Any parse exception becomes null, so callers must check for null.
        null
    }
}

fun onTextClick(str: String) {
}

fun onMessageClick(message: MgImMessage) {
}

fun onChatItemClick(type: ChatItemClickType, model: MgImMessage, rect: Rect) {
}
