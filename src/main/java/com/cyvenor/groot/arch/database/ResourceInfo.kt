/*
 * Room row in the resourceInfo table, keyed by propId, whose propValue JSON is stored through
 * GsonJsonObjectTypeConvert.
 */
package com.cyvenor.groot.arch.database

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.JsonElement
import com.google.gson.JsonObject

@Keep
@Entity(tableName = "resourceInfo")
data class ResourceInfo(
    @PrimaryKey
    var propId: String,
    var propType: String,
    @TypeConverters(GsonJsonObjectTypeConvert::class)
    var propValue: JsonElement
) {
    /**
     * The no-argument constructor gives empty strings and an empty JsonObject.
     */
    constructor() : this("", "", JsonObject())
}
