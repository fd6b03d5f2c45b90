/*
 * Log tag shared by the record classes in this package.
 */
package com.cyvenor.diana.sdk.main.n

internal const val ACROSS_TAG = "AcrossMPManager"
