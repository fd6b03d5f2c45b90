/*
 * Looks up a resource entry by pid in the app database and parses it into ResInfo with Gson, using
 * SendGiftResInfoToken2 for the type.
 */
package com.cyvenor.groot.im.ui.g

import android.util.Log
import com.google.gson.Gson
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResInfo

class SendGiftResourceLoader2(private val pid: String) {

    fun load(): ResInfo? {
        val entity = AppDatabase.getInstance(BaseApp.app).resourceInfoDao.findByPid(pid)
        // Only the Gson parse is guarded; a failing lookup above propagates, while a parse failure
        // is logged and turns into null.
        val res: ResInfo? = try {
            val type = SendGiftResInfoToken2().type
            val gson = Gson()
            gson.fromJson(entity, type)
        } catch (e: Exception) {
            Log.e("siy", Log.getStackTraceString(e))
            null
        }
        return res
    }

}
