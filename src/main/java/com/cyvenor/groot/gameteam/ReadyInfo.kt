/*
 * Every field is nullable, so callers must check each one; pls holds Player entries and extFields
 * an ExtField.
 */
package com.cyvenor.groot.gameteam

import androidx.annotation.Keep

@Keep
data class ReadyInfo(
    val ai: String?,
    val an: String?,
    val pnm: Int?,
    val appid: String?,
    val extFields: ExtField?,
    val pls: List<Player>?,
    val rid: String?,
    val rn: String?,
    val tgs: List<String>?
)
