/*
 * Looks up the stored resource JSON for a pid on the IO dispatcher and parses it into a ResInfo,
 * giving null without touching the database when the pid is null or empty.
 */
package com.cyvenor.groot.voice.ui

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @Description: 根据PID获取礼物资源
 */
suspend fun Any.getSyncGiftResourceByPid(pid: String?) =
    if (pid.isNullOrEmpty()) null
    else withContext(Dispatchers.IO) {
        val resourceJson = AppDatabase.getInstance(BaseApp.getApp()).resourceInfoDao.getByPid(pid)
        try {
            // The anonymous TypeToken passes the full ResInfo type to Gson.
            Gson().fromJson<ResInfo>(resourceJson, object : TypeToken<ResInfo>() {}.type)
        } catch (e: Exception) {
            // A parse failure is logged and returned as null instead of being thrown to the
            // caller.
            Log.e("siy", Log.getStackTraceString(e))
            null
        }

    }
