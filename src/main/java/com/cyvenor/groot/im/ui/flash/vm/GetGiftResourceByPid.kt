/*
 * Finds a gift's resource by pid: reads the stored JSON text from the local database on the IO
 * dispatcher, then parses it with Gson into ResInfo.
 */
package com.cyvenor.groot.im.ui.flash.vm

import android.util.Log
import com.google.gson.Gson
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 根据礼物的pid来查找礼物的资源
 */
suspend fun getGiftResourceByPid(pid: String): ResInfo? = withContext(Dispatchers.IO){
    val giftResourceString =
        AppDatabase.getInstance(BaseApp.getApp()).getResourceInfoDao().getByPid(pid)
    // Only parsing is guarded; a database error propagates to the caller, while malformed JSON is
    // logged and gives null.
    return@withContext try {
        val type = GiftResourceTypeToken().type
        Gson().fromJson<ResInfo>(giftResourceString, type)
    } catch (e:Exception){
        // 如果有异常就直接输出空
        Log.e("siy", Log.getStackTraceString(e))
        null
    }
}
