/*
 * Singleton sound card whose getters return a fixed type code and name.
 */
package com.cyvenor.groot.voice.ui.dialog

object Hulk : ISoundCard {
    override val type: Int
        get() = 0x02020700
    override val name: String
        get() = "绿巨人"
}
