/*
 * Room access to emoji packs and their emojis, stored in two tables linked by packCode. Packs can
 * be filtered by scene and code and have their expiry updated, and emojis are read in sort order.
 * replaceAllPacks rebuilds both tables in one transaction from a list of packs that carry their
 * emojis.
 */
package com.cyvenor.groot.arch.database.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.cyvenor.groot.arch.database.Emoji
import com.cyvenor.groot.arch.database.EmojiPack

@Dao
interface EmojiPackDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPack(info: EmojiPack)

    @Query("DELETE FROM emojiPack")
    fun deleteAllPacks()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEmoji(info: Emoji)

    @Query("DELETE FROM emoji")
    fun deleteAllEmojis()

    @Query("SELECT * FROM emojiPack WHERE scene = :scene AND packCode in (:packCodes)")
    fun queryPacksByScene(scene: Int, packCodes: List<String>): List<EmojiPack>?

    @Query("SELECT * FROM emojiPack WHERE packCode in (:packCodes)")
    fun queryPacksByCodes(packCodes: List<String>): List<EmojiPack>?

    @Query("SELECT * FROM emojiPack WHERE packCode = :packCode")
    fun queryPack(packCode: String): EmojiPack?

    @Query("UPDATE emojiPack SET expireAt = :expired WHERE packCode = :packCode")
    fun updateExpireAt(packCode: String, expired: Long): Int

    /**
     * Results follow the sort column, so display order is set by that stored value and not by
     * insertion order.
     */
    @Query("SELECT * FROM Emoji WHERE packCode = :packCode ORDER BY sort")
    fun queryEmojisByPack(packCode: String): List<Emoji>?

    @Query("SELECT * FROM Emoji WHERE packCode = :packCode AND emojiCode = :emojiCode")
    fun queryEmoji(packCode: String, emojiCode: String): Emoji?

    /**
     * 替换所有表情，即删除所有旧的表情，再插入新的表情
     */
    @Transaction
    fun replaceAllPacks(list: List<EmojiPack>) {
        // Both tables are cleared first, so packs or emojis left out of the new list do not
        // survive. @Transaction makes the deletes and inserts commit together, so readers never
        // see the emptied tables.
        this.deleteAllPacks()
        this.deleteAllEmojis()
        list.forEach { pack ->
            this.insertPack(pack)
            // A pack whose emojiList is null is stored with no emojis. Emojis are inserted as
            // given, so queryEmojisByPack finds them only if their own packCode matches the pack.
            pack.emojiList?.forEach { emoji ->
                this.insertEmoji(emoji)
            }
        }
    }

    // The same queries under the names that the callers use.
    fun getPacksByCodes(packCodes: List<String>): List<EmojiPack>? = queryPacksByCodes(packCodes)

    fun getEmojisByPackCode(packCode: String): List<Emoji>? = queryEmojisByPack(packCode)

    fun queryPacks(type: Int, codes: List<String>): List<EmojiPack>? = queryPacksByScene(type, codes)

    fun queryEmojiPacks(scene: Int, codes: List<String>): List<EmojiPack>? = queryPacksByScene(scene, codes)

    fun queryEmojis(packCode: String): List<Emoji>? = queryEmojisByPack(packCode)
}
