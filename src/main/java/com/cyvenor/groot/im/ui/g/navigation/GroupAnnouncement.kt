/*
 * Serializable destination with optional announcement text that opens GroupChatActivity through
 * the GDest default.
 */
package com.cyvenor.groot.im.ui.g.navigation

import kotlinx.serialization.Serializable

@Serializable
data class GroupAnnouncement(
  val announcement: String? = null,
) : GDest
