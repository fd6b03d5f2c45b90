/*
 * Suspending extension that uses the string as a pid, reads the matching resource JSON from the
 * app database and parses it into ResInfo.
 */
package com.cyvenor.groot.voice.ui.view.gift

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun String?.getSyncGiftResourceByPid(): ResInfo? {
    // A null or empty pid returns null without touching the database.
    if (this.isNullOrEmpty()) return null;
    // Both the database lookup and the parsing run on the IO dispatcher.
    return withContext(Dispatchers.IO) {
        val resourceJson = AppDatabase.getInstance(BaseApp.getApp()).resourceInfoDao().findByPid(this@getSyncGiftResourceByPid)
        try {
            // The TypeToken tells Gson which type to build.
            val resourceType = object : TypeToken<ResInfo>() {}.type
            Gson().fromJson(resourceJson, resourceType)
        } catch (e: Exception) {
            Log.e("siy", Log.getStackTraceString(e))
            null
        };
    }

}
