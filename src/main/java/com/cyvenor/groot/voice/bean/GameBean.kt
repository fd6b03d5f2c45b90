/*
 * Describes a game parsed by Gson, with JSON "gameId" mapped onto _gameId, and classifies it by
 * source as a mini-program or SUD game.
 */
package com.cyvenor.groot.voice.bean

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
data class GameBean(
    @SerializedName("gameId") val _gameId: String,
    val gameName: String,
    val gameIcon: String,
    val gameRule: JsonObject? = null,
    val source: Int? = 0,//游戏来源 0-SUD, 1-小程序
    val miniAppid: String? = "",
    var gameState: Int = 0,
) {

    /**
     * 判断是否是小程序游戏
     */
    fun isMiniAppGame(): Boolean {
        // Elvis binds tighter than >, so a null miniAppid counts as length 0; source 1 with
        // miniAppid "abcdef" (length 6) passes.
        return source == 1 &&
                miniAppid?.length?:0 > 5
    }

    /**
     * 判断是否是SUD游戏
     */
    fun isSudGame(): Boolean {
        // A null source is treated like 0; an id of "1024" passes, while "abc" or "0" fails.
        val id = _gameId.toLongOrNull()
        return (source == null || source == 0) &&
                id != null  &&
                id > 0
    }
}
