/*
 * Sound card option labeled 猪八戒, matched to the stored selection by its type.
 */
package com.cyvenor.groot.voice.ui.dialog

object ZhuBaJie: ISoundCard {
    override val type: Int
        get() = 33687040
    override val name: String
        get() = "猪八戒"
}
