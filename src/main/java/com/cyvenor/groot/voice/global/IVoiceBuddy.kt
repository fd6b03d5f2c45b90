/*
 * Exposes the local user's profile, RTC identity and token, and badge list to the voice module.
 */
package com.cyvenor.groot.voice.global

interface IVoiceBuddy {

    val nickName: String

    val avatar: String

    fun getAppId(): String

    var rtcToken: String

    var badges: List<String>

    val peerage4: Int

    val rtcUid: Int

    val playerId: String

}
