/*
 * Mutable prop holder with the same prop fields as AvaDecorationFrame, plus optional frame icons
 * and font, background and frame colors.
 */
package com.cyvenor.groot.arch.bean

import androidx.annotation.Keep

@Keep
class ChatBubble {
    var frameIcons: List<String>? = null
    var propLevel = 0
    var propID = ""
    var propName = ""
    var propDesc = ""
    var preCondition = ""
    var icon = ""
    var fontColor = ""
    var backgroundColor = ""
    var frameColor = ""
}
