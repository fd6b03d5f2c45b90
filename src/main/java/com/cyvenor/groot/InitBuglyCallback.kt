/*
 * Crash callback given to Bugly: each crash report carries the channel and the player id.
 */
package com.cyvenor.groot

import com.tencent.bugly.crashreport.CrashReport

class InitBuglyCallback : CrashReport.CrashHandleCallback() {
    @Synchronized
    override fun onCrashHandleStart(
        crashType: Int,
        errorType: String?,
        errorMessage: String?,
        errorStack: String?
    ): MutableMap<String, String> {
        val map = HashMap<String, String>()
        map["channel"] = App.channel
        map["playId"] = LoginUser.getInstance().userInfo?.playerId ?: ""
        return map
    }
}
