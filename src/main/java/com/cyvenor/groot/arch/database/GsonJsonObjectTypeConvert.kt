/*
 * Room type converter that stores Gson JsonElement columns as JSON text and parses them back,
 * passing null through unchanged.
 */
package com.cyvenor.groot.arch.database

import androidx.room.TypeConverter
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.cyvenor.groot.arch.base.GsonHelper

class GsonJsonObjectTypeConvert {

    @TypeConverter
    fun toJsonString(json: JsonElement?): String? {
        if (json == null) {
            return null
        }
        return GsonHelper.gson.toJson(json) ?: null
    }

    @TypeConverter
    fun fromJsonString(json: String?): JsonElement? {
        // Malformed stored text yields null instead of throwing, so the column reads as empty.
        return runCatching {
            json?.let { JsonParser.parseString(it) }
        }.getOrNull()
    }
}
