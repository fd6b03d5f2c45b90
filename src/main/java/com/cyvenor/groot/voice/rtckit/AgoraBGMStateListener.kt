/*
 * Told when the room's background music changes: its play state or its current song.
 */
package com.cyvenor.groot.voice.rtckit

import com.cyvenor.groot.voice.bean.pai.MusicInfo

interface AgoraBGMStateListener {
    fun onBGMStateChanged() {}

    fun onPlayStateChanged(isPlay: Boolean) {
        onBGMStateChanged()
    }

    /** A new current song; the manager calls [onBGMStateChanged] after it only while music plays. */
    fun onSongChanged(music: MusicInfo?) {}
}
