/*
 * Serializable destination in which groupCode and imGroupId are both optional and default to null.
 */
package com.cyvenor.groot.im.ui.g.navigation

import kotlinx.serialization.Serializable

@Serializable
data class GroupChat(
  val groupCode: Int? = null,
  val imGroupId: String? = null,
) : GDest
