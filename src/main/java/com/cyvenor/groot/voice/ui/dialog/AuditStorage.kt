/*
 * Holds an optional audit id together with a flag for whether it is shown.
 */
package com.cyvenor.groot.voice.ui.dialog

internal data class AuditStorage(
    val auditId: String?,
    val isShow: Boolean,
)
