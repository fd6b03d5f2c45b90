/*
 * Holds party UI state: only whether the floating banner shows.
 */
package com.cyvenor.groot.voice.global

data class PartyUiState(val floatBannerShow: Boolean)
