/*
 * Resolves a blind box gift's resource record by pid and decodes the stored JSON into a ResInfo.
 */
package com.cyvenor.groot.view

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo

fun getBlindBoxGiftResInfo(preloadPid: String): ResInfo? {
    val resourceInfoDao = AppDatabase.getInstance(BaseApp.getApp()).getResourceInfoDao()
    // This runs outside the try, so exceptions from the query reach the caller instead of
    // returning null.
    var query = resourceInfoDao.queryPropValue(preloadPid)
    return try {
        val type = object : TypeToken<ResInfo?>() {}.type
        Gson().fromJson(query, type)
    } catch (e: java.lang.Exception) {
        Log.e("siy", Log.getStackTraceString(e))
        return null
    }
}
