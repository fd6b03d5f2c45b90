/*
 * Immutable pair of an on/off flag and an integer volume.
 */
package com.cyvenor.groot.voice.ui.dialog

data class EarBackConfig(
    val isOpen: Boolean,
    val volume: Int
)
