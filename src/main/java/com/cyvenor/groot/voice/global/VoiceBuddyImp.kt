/*
 * Implements the buddy by reading the logged-in user from GrootBaseModule, falling back to empty
 * strings or zero when there is none. rtcToken is only stored here.
 */
package com.cyvenor.groot.voice.global

import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.WebViewHandlerHelper
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

internal class VoiceBuddyImp : IVoiceBuddy {

    override val nickName: String get() = GrootBaseModule.userInfo?.nickName ?: ""

    override var rtcToken: String = ""

    override val avatar: String get() = GrootBaseModule.userInfo?.avatar ?: ""


    override fun getAppId(): String = "YOUR_APP_ID"

    private val badgeList = mutableListOf<String>()

    /**
     * Reading returns the live backing list. Assigning replaces its contents rather than the list
     * object.
     */
    override var badges: List<String>
        get() = badgeList
        set(value) {
            badgeList.clear()
            badgeList.addAll(value)
        }

    /**
     * Returns -1 when the RTC controller reports no local uid.
     */
    override val rtcUid: Int get() = AgoraRtcEngineController.getLocalUid() ?: -1

    override val playerId: String get() = GrootBaseModule.userInfo?.playerId ?: ""

    /**
     * Prefers the first entry of the peerage list. Only when that list is empty does it fall back
     * to the user info's peerage, then to 0.
     */
    override val peerage4: Int get() = WebViewHandlerHelper.getPeerageFlow().getPeerageList().let { list ->
        if (list.isEmpty()) {
            GrootBaseModule.userInfo?.peerage ?: 0
        } else {
            list.get(0).peerage
        }
    }
}
