/*
 * Action with a lateinit mic set by the caller; buildActions does not produce it.
 */
package com.cyvenor.groot.voice.annotation

import com.cyvenor.groot.voice.bean.pai.RoomMic

class OffMic : MicAction {
    lateinit var mic: RoomMic
    private var label: String = "OffMic"
    override fun getName(): String {
        return label
    }
}
