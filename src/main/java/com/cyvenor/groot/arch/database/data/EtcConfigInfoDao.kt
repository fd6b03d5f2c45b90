/*
 * Room access to the etcConfigInfo key/value table. Callers upsert entries, clear every entry
 * under one configKey, or look up a row whose key and value both match.
 */
package com.cyvenor.groot.arch.database.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cyvenor.groot.arch.database.EtcConfigInfo

@Dao
interface EtcConfigInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertConfig(info: EtcConfigInfo)

    @Query("DELETE FROM etcConfigInfo WHERE configKey=:propType")
    fun deleteByConfigKey(propType: String)

    /**
     * Returns null when no row matches; if several rows match, Room returns the first.
     */
    @Query("SELECT * FROM etcConfigInfo WHERE configKey=:key AND configValue=:value")
    fun queryByKeyAndValue(key: String, value: String): EtcConfigInfo?
}
