/*
 * Action with a mic assigned after construction and a private label; buildActions does not build
 * it.
 */
package com.cyvenor.groot.voice.annotation

import com.cyvenor.groot.voice.bean.pai.RoomMic

class UnMute : MicAction {
    lateinit var mic: RoomMic
    private var label: String = "UnMute"
    override fun getName(): String {
        return label
    }
}
