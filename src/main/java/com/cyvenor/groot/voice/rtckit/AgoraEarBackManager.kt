/*
 * Ear-back (in-ear monitoring) of the joined channel: on when the user switched it on and the
 * mic is open.
 */
package com.cyvenor.groot.voice.rtckit

import io.agora.rtc2.RtcEngine

class AgoraEarBackManager(private val engine: RtcEngine) {
    var isOpen: Boolean = false
        private set
    var isEnabled: Boolean = true
        private set

    fun setOpen(open: Boolean) {
        isOpen = open
        apply()
    }

    fun enableEarBack(enable: Boolean) = setEnabled(enable)

    fun setEnabled(enable: Boolean) {
        isEnabled = enable
        apply()
    }

    private fun apply() {
        engine.enableInEarMonitoring(isOpen && isEnabled)
    }
}
