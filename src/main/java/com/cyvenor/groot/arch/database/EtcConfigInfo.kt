/*
 * Room key-value row in table etcConfigInfo keyed by configKey; etcJsonValue names
 * GsonJsonObjectTypeConvert as its Room type converter.
 */
package com.cyvenor.groot.arch.database

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Keep
@Entity(tableName = "etcConfigInfo")
data class EtcConfigInfo(@PrimaryKey var configKey: String, var configValue: String?, @TypeConverters(GsonJsonObjectTypeConvert::class) var etcJsonValue: String? = null) {
    /**
     * No-arg constructor gives an empty key and value and a null etcJsonValue.
     */
    constructor() : this("", "", null)
}
