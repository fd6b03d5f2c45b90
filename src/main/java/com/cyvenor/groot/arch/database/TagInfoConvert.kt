/*
 * Room converters between a List<TagInfo> column and its JSON text via GsonUtils, where any
 * failure becomes null rather than an exception.
 */
package com.cyvenor.groot.arch.database

import androidx.room.TypeConverter
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class TagInfoConvert {
    /**
     * This full generic type lets Gson build TagInfo elements on read.
     */
    @JvmField
    val listType: Type = object : TypeToken<List<TagInfo>?>() {}.type

    @TypeConverter
    fun jsonToTagInfoList(data: String?): List<TagInfo>? = try {
        GsonUtils.fromJson(data, listType)
    } catch (e: Exception) {
        null
    }


    @TypeConverter
    fun tagInfoListToJson(list: List<TagInfo>?): String? = try {
        GsonUtils.toJson(list)
    } catch (e: Exception) {
        null
    }

}
