/*
 * Loads the database record for a blind box pid and converts its JSON into a ResInfo, or null when
 * parsing fails.
 */
package com.cyvenor.groot.view

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo

fun getBlindBoxResInfo(preloadPid: String): ResInfo? {
    val resourceInfoDao = AppDatabase.getInstance(BaseApp.getApp()).getResourceInfoDao()
    var query = resourceInfoDao.queryPropValue(preloadPid)
    return try {
        // The anonymous TypeToken subclass gives Gson the ResInfo type to deserialize into.
        val type = object : TypeToken<ResInfo?>() {}.type
        Gson().fromJson(query, type)
    } catch (e: java.lang.Exception) {
        Log.e("siy", Log.getStackTraceString(e))
        return null
    }
}
