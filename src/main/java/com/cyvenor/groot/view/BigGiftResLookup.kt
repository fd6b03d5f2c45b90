/*
 * Fetches the record stored under a pid from the app database and parses it from JSON into a
 * ResInfo.
 */
package com.cyvenor.groot.view

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo

fun getBigGiftResInfo(preloadPid: String): ResInfo? {
    val resourceInfoDao = AppDatabase.getInstance(BaseApp.getApp()).getResourceInfoDao()
    var query = resourceInfoDao.queryPropValue(preloadPid)
    return try {
        val type = object : TypeToken<ResInfo?>() {}.type
        // Parse failures are logged and turn into null; a failing query runs before the try and
        // still throws.
        Gson().fromJson(query, type)
    } catch (e: java.lang.Exception) {
        Log.e("siy", Log.getStackTraceString(e))
        return null
    }
}
