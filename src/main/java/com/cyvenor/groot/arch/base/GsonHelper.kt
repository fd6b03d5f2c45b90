/*
 * Holds one shared Gson instance, built with MapDeserializerDoubleAsIntFix registered for
 * Map<String?, Any?>, and wraps parsing so failures print a stack trace and return null.
 */
package com.cyvenor.groot.arch.base

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.cyvenor.diana.sdk.utils.MapDeserializerDoubleAsIntFix
import java.lang.reflect.Type

object GsonHelper {
    val gson: Gson
        @JvmName("gsonValue") get

    val instance: GsonHelper get() = this

    fun getGson(): Gson = gson

    fun toJson(o: Any?): String = gson.toJson(o)

    init {
        gson = GsonBuilder().apply {
            registerTypeAdapter(object : TypeToken<Map<String?, Any?>?>() {}.type, MapDeserializerDoubleAsIntFix())
        }.create()
    }

    fun <T> fromJson(jsonStr: String, type: Type): T? {
        try {
            // Malformed JSON text fails here and lands in the catch.
            val json = JsonParser.parseString(jsonStr)
            return gson.fromJson(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun toJson2(o: Any): String {
        return gson.toJson(o)
    }
}
