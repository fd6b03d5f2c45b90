/*
 * Room access to the eachMemLevelInfo table, where rows are grouped by a type string. Callers
 * upsert single rows, and clear, read or count all rows of one type.
 */
package com.cyvenor.groot.arch.database.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cyvenor.groot.arch.database.EachMemberLevelInfo

@Dao
interface EachMemberLevelInfoDao {
    /**
     * REPLACE overwrites an existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertInfo(info: EachMemberLevelInfo)

    @Query("DELETE FROM eachMemLevelInfo WHERE type=:type")
    fun deleteByType(type: String)

    @Query("SELECT * FROM eachMemLevelInfo WHERE type=:type")
    fun queryByType(type: String): List<EachMemberLevelInfo>?

    @Query("SELECT COUNT(*) FROM eachMemLevelInfo WHERE type=:type")
    fun countByType(type: String): Int
}
