/*
 * Sends uncaught exceptions, and the messages that reach exceptionCallback, to reportError,
 * which uploads an "androidExp" event through app.baseRepo. The message is JSON holding the
 * command tag, the current playerId and the text. install returns without doing anything when the
 * default handler is already of this class; otherwise it registers the callback on one instance
 * and sets a second instance as the default handler.
 */
package com.cyvenor.groot.base

import android.util.Log
import com.cyvenor.groot.arch.base.exceptionCallback
import org.json.JSONObject

/**
 * 通用异常处理
 */
class GlobalExceptionHandler(private val app: GrootBaseApp) : Thread.UncaughtExceptionHandler {
    private val tag = "globalExp"
    private val previousHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()
    fun registerLogSink() {
        // The lambda's tag parameter shadows the field, so the caller's tag goes to logAndReport,
        // which logs under "globalExp_<tag>".
        exceptionCallback = { tag, msg -> logAndReport(this, tag, msg) }
    }

    fun reportError(tag: String, errMsg: String) {
        app.baseRepo.uploadEvent(mapOf("tag" to "androidExp", "message" to JSONObject().apply {
            put("cmd", tag)
            put("userId", GrootBaseModule.userInfo?.playerId)
            put("msg", errMsg)
        }.toString()))
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        // The upload carries only the first 500 characters of the trace, while Logcat gets the
        // full trace.
        val error = Log.getStackTraceString(e).take(500)
        Log.e(tag, Log.getStackTraceString(e))
        reportError(tag, error)
        previousHandler?.uncaughtException(t, e)
            ?: android.os.Process.killProcess(android.os.Process.myPid())
    }

    companion object {
        fun install(app: GrootBaseApp) {
            Thread.getDefaultUncaughtExceptionHandler().let {
                if (it !is GlobalExceptionHandler) {
                    GlobalExceptionHandler(app).apply {
                        // 默认处理器使用另一个新实例，日志回调注册在当前实例上
                        Thread.setDefaultUncaughtExceptionHandler(GlobalExceptionHandler(app))
                        initHandler(this)
                    }
                }

            }
        }

        private fun initHandler(handler: GlobalExceptionHandler) {
            handler.registerLogSink()

        }

        private fun logAndReport(
            handler: GlobalExceptionHandler, tag: String, msg: String
        ) {
            handler.reportError(tag, msg)
            Log.e("${handler.tag}_$tag", msg)
        }
    }


}
