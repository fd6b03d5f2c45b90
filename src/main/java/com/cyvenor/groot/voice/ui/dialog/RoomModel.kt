/*
 * Holds one room option's background and icon resources, title, label and nullable model value.
 */
package com.cyvenor.groot.voice.ui.dialog

data class RoomModel(
    val bgResId: Int,
    val iconResId: Int,
    val title: String,
    val label: String,
    val model: Int?,
) {
    companion object
}
