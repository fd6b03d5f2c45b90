/*
 * Room row in table emoji keyed by emojiCode, with a sort value and two image URLs; packCode
 * shares its column name with EmojiPack's primary key.
 */
package com.cyvenor.groot.arch.database

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "emoji")
data class Emoji(
        @PrimaryKey var emojiCode: String,
        var emojiName: String,
        var sort: Int,
        var emojiUrl: String,
        var emojiCoverUrl: String,
        var packCode: String
) {
    /**
     * No-arg constructor with empty strings and sort 0.
     */
    constructor() : this("", "", 0, "", "", "")
}
