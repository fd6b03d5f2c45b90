/*
 * Room type converter that stores a list of VipInfoEntity as one JSON text column and reads it
 * back, using the shared Gson instance in both directions.
 */
package com.cyvenor.groot.arch.database

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.base.GsonHelper
import com.cyvenor.groot.arch.base.fromJson

internal class VipInfoItemConvert {
    @TypeConverter
    fun toJsonString(list: List<VipInfoEntity>?): String? = GsonHelper.getGson().toJson(list)

    @TypeConverter
    fun fromJsonList(json: String): List<VipInfoEntity>? {
        // The anonymous TypeToken keeps the element type at runtime, so Gson builds VipInfoEntity
        // objects rather than generic maps.
        val type = object : TypeToken<ArrayList<VipInfoEntity>>() {}.type
        return fromJson<List<VipInfoEntity>>(json, type)
    }
}
