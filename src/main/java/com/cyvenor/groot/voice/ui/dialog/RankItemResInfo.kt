/*
 * Looks up a ResInfo by pid: reads its stored JSON from the resource DAO, then parses it with Gson
 * using RankItemResInfoType.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.util.Log
import com.google.gson.Gson
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo

private suspend fun getGiftResourceByPid(pid: String): ResInfo? {
    val json =
        AppDatabase.getInstance(BaseApp.app).resourceInfoDao
            .getByPid(pid)
    // A parse failure is logged and becomes null. The database read is outside the try, so its
    // exceptions reach the caller.
    return try {
        val type = RankItemResInfoType().type
        Gson().fromJson(json, type)
    } catch (e: Exception) {
        Log.e("siy", Log.getStackTraceString(e))
        null
    }
}
