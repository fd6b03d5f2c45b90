/*
 * Room row for table_meta, one per name, holding optional extra info and an update time that
 * defaults to creation.
 */
package com.cyvenor.groot.arch.database.data

import androidx.room.Entity

@Entity(
    tableName = "table_meta",
    primaryKeys = ["name"]
)
data class TableMeta(
    val name: String,
    val extraInfo: String? = null,
    val updateTime: Long? = System.currentTimeMillis(),
)
