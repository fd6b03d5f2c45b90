/*
 * Picks the identifier for a game from its SUD or mini-program classification.
 */
package com.cyvenor.groot.voice.bean

//获取基于类型的唯一标识符
fun GameBean.resolveGameId(): String {
    return if (isSudGame()) {
        _gameId.toString()
    } else {
        // Any game that is not SUD, including one that is neither kind, falls back to miniAppid or
        // an empty string.
        miniAppid ?: ""
    }
}
