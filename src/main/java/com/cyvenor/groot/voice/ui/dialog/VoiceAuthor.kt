/*
 * Immutable value holding a name, an isNeedPaiVip flag and a type code.
 */
package com.cyvenor.groot.voice.ui.dialog

data class VoiceAuthor(
        val name: String,
        val isNeedPaiVip: Boolean,
        val type: Int,
) {
    companion object
}
