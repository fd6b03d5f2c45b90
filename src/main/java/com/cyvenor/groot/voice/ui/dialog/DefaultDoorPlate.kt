/*
 * Immutable value with default name, price and id strings, all text.
 */
package com.cyvenor.groot.voice.ui.dialog

data class DefaultDoorPlate(
    val name: String = "默认",
    val price: String = "免费",
    val id: String = "0"
)
