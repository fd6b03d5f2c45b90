/*
 * Singleton sound card; each getter returns the same constant on every read.
 */
package com.cyvenor.groot.voice.ui.dialog

object PitchCorrection : ISoundCard {
    override val type: Int
        get() = 0x02040100
    override val name: String
        get() = "电音"
}
