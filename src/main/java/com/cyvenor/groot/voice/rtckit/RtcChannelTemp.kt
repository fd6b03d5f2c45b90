/*
 * The RTC channel the local user is in: its channel id, the token it was joined with and the uid
 * the engine gave, plus whether the user is on a mic seat (a broadcaster) or listening.
 */
package com.cyvenor.groot.voice.rtckit

class RtcChannelTemp {
    var channelId: String? = null
    var token: String? = null
    var localUid: Int? = null
    var isOwner: Boolean = false
    var onMic: Boolean = false

    fun reset() {
        channelId = null
        token = null
        localUid = null
        isOwner = false
        onMic = false
    }
}
