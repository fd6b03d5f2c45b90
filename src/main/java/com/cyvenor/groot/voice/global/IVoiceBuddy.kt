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

    /** The local user's id as the room's messages carry it (the player id). */
    val uid: String get() = playerId

    fun currentUserId(): String = playerId

    fun getUserId(): String = playerId

    fun currentPlayerId(): String = playerId

    val peerage: Int get() = peerage4

    /** The privilege level shown with the entry effect: the peerage. */
    val privilege: Int get() = peerage4

    fun getDefaultAvatar(): String = avatar

    fun updateBadges(list: List<String>) {
        badges = list
    }

}
