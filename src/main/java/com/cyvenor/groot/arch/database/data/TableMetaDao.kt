/*
 * Room access to table_meta. Rows are upserted by name, optionally with an object turned into JSON
 * as extra info, and are read back by name.
 */
package com.cyvenor.groot.arch.database.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cyvenor.groot.arch.util.toJsonOrNull

@Dao
abstract class TableMetaDao {
    /**
     * Inline and reified, so the concrete type of extra is known when toJsonOrNull serializes it.
     */
    suspend inline fun <reified T:Any> insertWithExtra(
        name: String,
        extra: T,
        updateTime: Long? = System.currentTimeMillis()
    ) {
        // Through REPLACE, an existing row with this name is overwritten, including its update
        // time.
        insert(TableMeta(name, extra.toJsonOrNull(), updateTime))
    }


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(entity: TableMeta)


    @Query("SELECT * FROM table_meta WHERE name = :name")
    abstract suspend fun queryByName(name: String): TableMeta?
}
