/*
 * Stateless ISoundCard singleton returning a constant type code and a fixed name.
 */
package com.cyvenor.groot.voice.ui.dialog

object Girl : ISoundCard {
    override val type: Int get() = 33686784

    override val name: String get() = "女孩"

}
