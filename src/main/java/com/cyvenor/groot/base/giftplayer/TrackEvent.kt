/*
 * Flattens any object into a string-valued map by round-tripping it through one shared Gson
 * instance, logging each map.
 */
package com.cyvenor.groot.base.giftplayer

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken

/**
 * LAZILY_PARSED_NUMBER keeps untyped numbers as their JSON text, so 3 later becomes "3" rather
 * than "3.0".
 */
@JvmField
val gson: Gson = GsonBuilder()
    .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
    .create()

fun Any.toStringMap(): Map<String, String> {
    val json = gson.toJson(this)
    val map = gson.fromJson<Map<String, Any?>>(json, object : TypeToken<Map<String, Any>>() {}.type)
    return map.mapValues { it.value.toString() }.also {
        Log.e("upload_event", it.toString())
    }
}
