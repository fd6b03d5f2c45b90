/*
 * Serializable game identity; source becomes 0 when omitted but may still be set to null.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class GameInfo(
    val gameId: String?,
    val gameName: String?,
    val source: Int? = 0
) : Serializable
