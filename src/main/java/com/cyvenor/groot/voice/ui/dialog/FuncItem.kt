/*
 * Immutable pairing of an integer resource id with a text label.
 */
package com.cyvenor.groot.voice.ui.dialog

data class FuncItem(
    val resId: Int,
    val label: String
)
