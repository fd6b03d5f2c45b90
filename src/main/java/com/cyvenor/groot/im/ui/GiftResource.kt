/*
 * Fetches the stored resource JSON for a pid through the app database's resource info DAO and
 * converts it into a Relation with Gson.
 */
package com.cyvenor.groot.im.ui

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.Relation

suspend fun getGiftResourceByPid(pid: String): Relation? {
    val resourceJsonObject: JsonElement? = AppDatabase.getInstance(BaseApp.app()).getResourceInfoDao().findByPid(pid)
    // Only the Gson conversion is guarded: a parse failure is logged and returns null, but a
    // failure in the DAO lookup reaches the caller.
    return try {
        Gson().fromJson(resourceJsonObject, OathRelationTypeToken().type)
    } catch (e: Exception) {
        Log.e("siy", Log.getStackTraceString(e))
        return null
    }
}
