/*
 * Provides a singleton sound card with its own constant display name and type code.
 */
package com.cyvenor.groot.voice.ui.dialog

internal object Boy : ISoundCard {
    override val name: String get() = "男孩"
    override val type: Int get() = 0x02020300
}
