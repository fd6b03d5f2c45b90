/*
 * Owns an ordered pool of three records, one for each activity and receiver pair. List order
 * encodes preference: idle records are taken from the front, and records that receive an app move
 * to the back. Lookups and bulk operations iterate a copy of the list, so reordering during
 * iteration cannot disturb them. Release paths send stored status works to the sub process with an
 * actionType. Releasing a whole record returns it to the front once it is empty.
 */
package com.cyvenor.diana.sdk.main.n

import com.cyvenor.diana.sdk.main.MangoMiniAppActivity
import com.cyvenor.diana.sdk.main.n.msg.DianaStatusMsgWork
import com.cyvenor.diana.sdk.utils.MiniLog
import java.util.LinkedList

class MPRecordManager {
    val records = LinkedList<MPRecord>()

    /**
     * Later operations only reorder these three records and never add or drop one.
     */
    init {
        records.add(MPRecord(MangoMiniAppActivity::class.java, MPReceiver::class.java))
        records.add(MPRecord(MangoMPActivity1::class.java, MPReceiver1::class.java))
        records.add(MPRecord(MangoMPActivity2::class.java, MPReceiver2::class.java))
    }

    fun getPreferRecord(): MPRecord {
        // Example: order [A idle, B busy, C idle] gives A; if all three are busy, the head is
        // reused and shared with its existing apps.
        var result: MPRecord? = records.firstOrNull { it.appTypes.isEmpty() }
        if (result != null) {
            MiniLog.d(ACROSS_TAG, "getPreferApp -> ${result.className}")
        }
        if (result == null) {
            MiniLog.d(ACROSS_TAG, "getPreferApp not found, the use first, cycle.")
            result = records.first
        }
        return result!!
    }

    fun findRecordByAppId(appId: String): MPRecord? {
        return copyRecords().firstOrNull { it.appTypes.containsKey(appId) }
    }

    fun findRecordByClassName(clsName: String?): MPRecord? {
        return copyRecords().firstOrNull { it.className == clsName }
    }

    fun moveToLast(mpRecord: MPRecord) {
        // A record not already in the list is left out rather than appended.
        if (records.contains(mpRecord)) {
            records.remove(mpRecord)
            records.addLast(mpRecord)
        }
    }

    fun releaseRecord(dianaStatusMsgWork: DianaStatusMsgWork) {
        MiniLog.d(
            ACROSS_TAG,
            "releaseRecord: ${dianaStatusMsgWork.appId}, ${dianaStatusMsgWork.clsName}"
        )
        copyRecords().firstOrNull { it.className == dianaStatusMsgWork.clsName }?.run {
            appTypes.remove(dianaStatusMsgWork.appId)
            statusMsgWorks.remove(dianaStatusMsgWork.appId)
            // Only an emptied record moves to the front, which makes it the next pick for
            // getPreferRecord and preload.
            if (appTypes.isEmpty() && records.contains(this)) {
                MiniLog.d(ACROSS_TAG, "releaseRecord release and move to first: $className")
                records.remove(this)
                records.addFirst(this)
            }
        }
    }

    fun releaseApp(appId: String) {
        MiniLog.d(ACROSS_TAG, "releaseApp: $appId")
        // Picks the first record whose stored work for appId is non-null; null placeholders from
        // addApp are skipped.
        val record = copyRecords().firstOrNull { it.getStatusMsgWork(appId) != null }
        record?.getStatusMsgWork(appId)?.also { dianaStatusMsgWork ->
            MiniLog.d(ACROSS_TAG, "found record to release:" + record.className + " ")
            dianaStatusMsgWork.let {
                // The stored work object itself is mutated and resent, so it keeps
                // ACTION_RELEASE_APP afterwards.
                it.actionType = DianaStatusMsgWork.ACTION_RELEASE_APP
                it.appId = appId
                it.sendToSub()
            }
        }
    }

    fun finishAll() {
        copyRecords().forEach {
            // The kill runs before the clear, so it only affects records that already had no apps.
            it.killProcessIfIdle()

            it.statusMsgWorks.values.forEach { miniAppMsgWork ->
                if (miniAppMsgWork != null) {
                    MiniLog.d(
                        ACROSS_TAG,
                        "finishAll finish appid: " + miniAppMsgWork.appId + ", clsName: " + it.className
                    )
                    miniAppMsgWork.actionType = DianaStatusMsgWork.ACTION_FINISH_ALL
                    miniAppMsgWork.sendToSub()
                }
            }
            it.appTypes.clear()
            it.statusMsgWorks.clear()
        }
    }

    fun cacheInMain(work: DianaStatusMsgWork) {
        // A null clsName becomes an empty name, which matches no record; appId must be non-null or
        // !! throws.
        val record = findRecordByClassName(work.clsName ?: "")
        if (record != null) {
            record.addApp(work.appId!!, work.appType, work)
            MiniLog.d(ACROSS_TAG, "cacheInMain, found record by class: ${work.clsName}")
            moveToLast(record)
        } else {
            MiniLog.e(ACROSS_TAG, "cacheInMain, found record by class: ${work.clsName}")
        }
    }

    fun preload() {
        val firstOrNull = records.firstOrNull { it.appTypes.isEmpty() } ?: return
        firstOrNull.let {
            MiniLog.d(ACROSS_TAG, "preload: ${it.className}")
            firstOrNull.sendPreloadBroadcast()
        }
    }

    private fun copyRecords(): LinkedList<MPRecord> {
        return LinkedList<MPRecord>().apply {
            addAll(records)
        }
    }
}
