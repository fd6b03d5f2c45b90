/*
 * Contract for a sound card: an integer type code plus a display name.
 */
package com.cyvenor.groot.voice.ui.dialog

interface ISoundCard {
    val type: Int
    val name: String
}
