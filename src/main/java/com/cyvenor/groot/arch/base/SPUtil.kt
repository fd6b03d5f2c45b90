/*
 * Key-value store of the app in one SharedPreferences file; the value's type picks the typed
 * getter and setter. get/put/remove and getShareData/putShareData/removeShareData are the same store.
 */
package com.cyvenor.groot.arch.base

import android.content.Context
import android.content.SharedPreferences

object SPUtil {

    private const val FILE_NAME = "share_data"

    private fun sp(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun putShareData(context: Context, key: String, value: Any?) {
        val editor = sp(context).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value?.toString())
        }
        editor.apply()
    }

    /** Returns the stored value in the type of defaultValue, or defaultValue when absent. */
    @JvmStatic
    fun getShareData(context: Context, key: String, defaultValue: Any): Any {
        val sp = sp(context)
        return when (defaultValue) {
            is String -> sp.getString(key, defaultValue) ?: defaultValue
            is Int -> sp.getInt(key, defaultValue)
            is Boolean -> sp.getBoolean(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            else -> sp.getString(key, null) ?: defaultValue
        }
    }

    @JvmStatic
    fun removeShareData(context: Context, key: String) {
        sp(context).edit().remove(key).apply()
    }

    @JvmStatic
    fun put(context: Context, key: String, value: Any?) = putShareData(context, key, value)

    @JvmStatic
    fun get(context: Context, key: String, defaultValue: Any): Any = getShareData(context, key, defaultValue)

    @JvmStatic
    fun remove(context: Context, key: String) = removeShareData(context, key)
}
