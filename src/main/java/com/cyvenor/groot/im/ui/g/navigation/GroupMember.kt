/*
 * Serializable destination that needs both owerId and groupCode, since neither has a default.
 */
package com.cyvenor.groot.im.ui.g.navigation

import kotlinx.serialization.Serializable

@Serializable
data class GroupMember(
  val owerId: String,
  val groupCode: Int
) : GDest
