/*
 * Stateless ISoundCard singleton returning a constant type code and a fixed name.
 */
package com.cyvenor.groot.voice.ui.dialog

object Girl : ISoundCard {
    override fun getType(): Int {
        return 33686784
    }

    override fun getName(): String {
        return "女孩"
    }
}
