/*
 * Singleton sound card whose type code is zero, unlike the others shown.
 */
package com.cyvenor.groot.voice.ui.dialog

object OriginalSound : ISoundCard {
    override val type: Int
        get() = 0x00000000
    override val name: String
        get() = "原声"
}
