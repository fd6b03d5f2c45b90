/*
 * Action whose mic is assigned after construction; buildActions never creates it.
 */
package com.cyvenor.groot.voice.annotation

import com.cyvenor.groot.voice.bean.pai.RoomMic

class Mute : MicAction {
    lateinit var mic: RoomMic
    private var label: String = "Mute"
    override fun getName(): String {
        return label
    }
}
