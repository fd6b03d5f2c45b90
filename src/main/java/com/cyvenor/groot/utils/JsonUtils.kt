/*
 * Gson conversions the app uses for its stored login and for JS API arguments.
 */
package com.cyvenor.groot.utils

import com.google.gson.Gson
import java.lang.reflect.Type

object JsonUtils {

    private val gson = Gson()

    fun toJson(any: Any?): String = gson.toJson(any)

    fun <T> fromJson(json: String?, clazz: Class<T>): T? = gson.fromJson(json, clazz)

    fun <T> jsonStringToList(json: String?, type: Type): List<T>? = gson.fromJson(json, type)
}
