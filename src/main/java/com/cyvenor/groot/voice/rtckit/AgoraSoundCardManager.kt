/*
 * The sound card (voice changer) of the joined channel: the chosen effect preset, applied while
 * the card is enabled (the user's mic is open).
 */
package com.cyvenor.groot.voice.rtckit

import io.agora.rtc2.Constants
import io.agora.rtc2.RtcEngine

class AgoraSoundCardManager(private val engine: RtcEngine) {
    var effect: Int = Constants.AUDIO_EFFECT_OFF
        private set
    var isEnabled: Boolean = true
        private set

    fun setEffect(type: Int) {
        effect = type
        apply()
    }

    fun enableSoundCard(enable: Boolean) = setEnabled(enable)

    fun setEnabled(enable: Boolean) {
        isEnabled = enable
        apply()
    }

    private fun apply() {
        engine.setAudioEffectPreset(if (isEnabled) effect else Constants.AUDIO_EFFECT_OFF)
    }
}
