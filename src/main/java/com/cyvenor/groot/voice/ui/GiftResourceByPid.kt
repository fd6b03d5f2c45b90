/*
 * Reads the same pid record as the ResInfo lookup but parses it into CosInfo, and has no empty-pid
 * guard, so every call queries the DAO on the IO dispatcher.
 */
package com.cyvenor.groot.voice.ui

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.CosInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @Description: 根据PID获取礼物资源
 */
suspend fun Any.getGiftResourceByPid(pid: String): CosInfo? = withContext(Dispatchers.IO) {
    val resourceJson = AppDatabase.getInstance(BaseApp.getApp()).resourceInfoDao.getByPid(pid)
    try {
        Gson().fromJson<CosInfo>(resourceJson, object : TypeToken<CosInfo>() {}.type)
    } catch (e: Exception) {
        // A malformed record yields null rather than an exception.
        Log.e("siy", Log.getStackTraceString(e))
        null
    }
}
