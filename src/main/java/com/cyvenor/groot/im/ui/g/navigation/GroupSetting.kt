/*
 * Serializable navigation route passed to navigateToGroupSetting; every field has a default value.
 */
package com.cyvenor.groot.im.ui.g.navigation

import kotlinx.serialization.Serializable

@Serializable
data class GroupSetting(
    val groupCode: Int? = null,
    val isWordChat: Boolean = false,
    val sessionId: String = "",
) : GDest
