/*
 * Sends the given words to the check-words endpoint and returns its string response.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse

suspend fun PaiBaseRep.checkWordsResponse(words: String): ApiResponse<String> {
    val params = mapOf("words" to words)
    return apiService.checkWords(params)
}
