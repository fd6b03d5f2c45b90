/*
 * Abstract callback that receives a user's uid together with their new microphone volume.
 */
package com.cyvenor.groot.voice.rtckit.listener

abstract class RtcMicVolumeListener {
    /**
     * @param rtcUid RTC 用户 uid
     * @param volume 麦克风音量
     */
    abstract fun onMicVolumeChanged(rtcUid: Int, volume: Int)
}
