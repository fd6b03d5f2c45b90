/*
 * Singleton sound card whose type code and display name are constants.
 */
package com.cyvenor.groot.voice.ui.dialog

object KTVSound : ISoundCard {
    override val type: Int
        get() = 0x02010100
    override val name: String
        get() = "KTV"
}
