/*
 * Loads a stored gift resource's JSON by pid from the app database and parses it into ResInfo,
 * returning null when parsing throws.
 */
package com.cyvenor.groot.voice.ui

import android.util.Log

import com.google.gson.Gson
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo

suspend fun getSyncGiftResourceByPid(pid:String): ResInfo? {
    val giftJson = AppDatabase.getInstance(BaseApp.app).getResourceInfoDao().findByPid(pid)
    try {
        val type = ResInfoType().type
        return Gson().fromJson(giftJson, type)
    } catch (e: Exception) {
        Log.e("siy", Log.getStackTraceString(e))
    }
    return null
}
