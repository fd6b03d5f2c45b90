/*
 * Serializable navigation destination for flash chat, optionally carrying a playerId.
 */
package com.cyvenor.groot.im.ui.flash.navigation

import kotlinx.serialization.Serializable

@Serializable
data class FlashChat(val playerId: String? = null) : FlashDest
