/*
 * Lazily creates and caches one IVoiceBuddy and holds a shared default RTC channel.
 */
package com.cyvenor.groot.voice.global

import com.cyvenor.groot.voice.rtckit.RtcChannelTemp

object VoiceBuddyFactory {

    private var instance: IVoiceBuddy? = null

    @get:JvmName("buddyValue")
    val buddy: IVoiceBuddy get() = getBuddy()

    fun buddy(): IVoiceBuddy = getBuddy()

    fun currentBuddy(): IVoiceBuddy = getBuddy()

    val defaultChannel = RtcChannelTemp()

    fun getBuddy(): IVoiceBuddy {
        if (instance == null) {
            instance = VoiceBuddyImp()
        }
        return instance!!
    }
}
