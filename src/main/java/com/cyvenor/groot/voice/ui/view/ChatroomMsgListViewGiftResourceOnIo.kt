/*
 * Loads the JSON stored for a pid from the app database and parses it into a ResInfo, returning
 * null when the pid is null or empty or parsing fails.
 */
package com.cyvenor.groot.voice.ui.view

import android.util.Log
import com.google.gson.Gson
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun getSyncGiftResourceByPid(pid: String?): ResInfo? {
    // Stops before any database access, so no query runs for a missing pid.
    if (pid.isNullOrEmpty()) {
        return null
    }
    // Runs the query and parse on Dispatchers.IO so the caller's thread is not blocked.
    return withContext(Dispatchers.IO) {
        val element = AppDatabase.getDatabase(BaseApp.getApp())
            .resourceInfoDao().findByPid(pid)
        try {
            Gson().fromJson<ResInfo>(
                element,
                ChatroomMsgListViewGiftResourceOnIoToken().type
            )
        } catch (e: Exception) {
            // A parse exception is logged and becomes null rather than propagating.
            Log.e("siy", Log.getStackTraceString(e))
            null
        }
    }
}
