/*
 * Runs as a WorkManager coroutine job that reads one input value, logs that it ran, and always
 * reports success with empty output data.
 */
package com.cyvenor.groot.im.work

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters

class UserDataSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        inputData.getString("")
        Log.e("siy","doWork 执行了一次")
        return Result.success(Data.EMPTY)
    }

    companion object
}
