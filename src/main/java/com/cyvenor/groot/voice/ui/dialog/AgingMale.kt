/*
 * Provides a singleton sound card whose display name and type code are fixed constants.
 */
package com.cyvenor.groot.voice.ui.dialog

internal object AgingMale : ISoundCard {
    override val name: String get() = "老年男性"
    override val type: Int get() = 0x02020200
}
