/*
 * Log service given to the mini-app container: its log lines go to the app's logcat.
 */
package com.cyvenor.groot.third.diana

import android.util.Log
import com.cyvenor.diana.remote.open.log.IDianaLogService

class DianaLogImpl : IDianaLogService {
    override fun v(tag: String?, msg: String?) {
        Log.v(tag, msg ?: "")
    }

    override fun d(tag: String?, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    override fun i(tag: String?, msg: String?) {
        Log.i(tag, msg ?: "")
    }

    override fun w(tag: String?, msg: String?) {
        Log.w(tag, msg ?: "")
    }

    override fun e(tag: String?, msg: String?) {
        Log.e(tag, msg ?: "")
    }
}
