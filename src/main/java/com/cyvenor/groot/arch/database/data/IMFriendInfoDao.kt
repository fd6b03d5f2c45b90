/*
 * Room access to the ImFriendBean table. Callers upsert a friend, read all friends, or read or
 * delete one friend by playerId.
 */
package com.cyvenor.groot.arch.database.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cyvenor.groot.arch.database.ImFriendBean

@Dao
interface IMFriendInfoDao {
    /**
     * REPLACE overwrites the stored row when a friend with the same key already exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFriend(info: ImFriendBean)

    @Query("SELECT * FROM imfriendbean")
    fun getAll(): List<ImFriendBean>?

    @Query("SELECT * FROM imfriendbean WHERE playerId = :playerId")
    fun queryByPlayerId(playerId: String): ImFriendBean?

    @Query("DELETE FROM ImFriendBean WHERE playerId=:playerId")
    fun deleteByPlayerId(playerId: String)
}
