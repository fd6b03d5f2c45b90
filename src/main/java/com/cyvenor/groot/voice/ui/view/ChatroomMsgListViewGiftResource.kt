/*
 * Reads the JSON stored for pid from the app database and parses it into ResInfo, returning null
 * if parsing throws; unlike a dispatcher-switching lookup, the query runs on the caller's context.
 */
package com.cyvenor.groot.voice.ui.view

import android.util.Log
import com.google.gson.Gson
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo

private suspend fun loadSyncGiftResource(pid: String): ResInfo? {
    val element = AppDatabase.getDatabase(BaseApp.getApp())
        .resourceInfoDao().findByPid(pid)
    return try {
        Gson().fromJson<ResInfo>(
            element,
            ChatroomMsgListViewGiftResourceToken().type
        )
    } catch (e: Exception) {
        Log.e("siy", Log.getStackTraceString(e))
        null
    }
}
