/*
 * Lazily creates and caches one IVoiceBuddy and holds a shared default RTC channel.
 */
package com.cyvenor.groot.voice.global

import com.cyvenor.groot.voice.rtckit.RtcChannelTemp

object VoiceBuddyFactory {

    private var buddy: IVoiceBuddy? = null

    val defaultChannel = RtcChannelTemp()

    fun getBuddy(): IVoiceBuddy {
        if (buddy == null) {
            buddy = VoiceBuddyImp()
        }
        return buddy!!
    }
}
