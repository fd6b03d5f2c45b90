/*
 * Loads the relation details for a session message wrapper. They are stored as JSON in the
 * extraInfo field of a table-meta database row whose name is built from the session id.
 */
package com.cyvenor.groot.base.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

val SessionMsgWrapperBean.relationInfo: RelationDetail?
    get() = runBlocking {
        return@runBlocking loadRelationInfo()
    }

suspend fun SessionMsgWrapperBean.loadRelationInfo(): RelationDetail? {
    val sessionId = mgImSession?.sessionId
    // A null or empty session id returns null without querying the database.
    if (sessionId.isNullOrEmpty()) {
        return null
    }
    return withContext(Dispatchers.IO) {
        val relationKey = RelationDetail.buildRelationKey(sessionId)
        val tableMeta =
            AppDatabase.getInstance(BaseApp.app).getTableMetaDao().queryByName(relationKey)
        val extraInfo = tableMeta?.extraInfo
        // A missing row or missing extraInfo gives null, and JSON that fails to parse is caught
        // and also gives null.
        return@withContext if (extraInfo == null) {
            null
        } else {
            try {
                Gson().fromJson<RelationDetail>(
                    extraInfo, object : TypeToken<RelationDetail>() {}.type
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
