/*
 * Room row in table emojiPack keyed by packCode; emojiList is marked @Ignore, so Room never stores
 * it and it stays null after loading unless set separately.
 */
package com.cyvenor.groot.arch.database

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "emojiPack")
data class EmojiPack(
        @PrimaryKey var packCode: String,
        var packName: String,
        var sort: Int,
        var packUrl: String,
        var tags: String?,
        var scene: Int = 0,
        var expireAt: Long = 0,
        @Ignore var emojiList: List<Emoji>? = null
) {
    /**
     * No-arg constructor leaving scene and expireAt at 0 and emojiList null.
     */
    constructor() : this("", "", 0, "", "", 0, 0)
}
