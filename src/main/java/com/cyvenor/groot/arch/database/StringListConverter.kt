/*
 * Room type converters turn a List<String> column into JSON text with GsonUtils and back, and
 * return null instead of throwing when either direction fails.
 */
package com.cyvenor.groot.arch.database

import androidx.room.TypeConverter
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class StringListConverter {
    /**
     * Gson needs this full List<String> type to rebuild the elements on read.
     */
    @JvmField
    val stringListType: Type = object : TypeToken<List<String>>() {}.type

    @TypeConverter
    fun stringListToJson(value: List<String>?): String? {
        return try {
            GsonUtils.toJson(value)
        } catch (e: Exception) {
            null
        }
    }

    @TypeConverter
    fun jsonToStringList(value: String?): List<String>? {
        return try {
            GsonUtils.fromJson(value, stringListType)
        } catch (e: Exception) {
            null
        }
    }
}
