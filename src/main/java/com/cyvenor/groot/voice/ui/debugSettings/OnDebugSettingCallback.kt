/*
 * Declares an internal interface with no members, so implementing it adds no methods.
 */
package com.cyvenor.groot.voice.ui.debugSettings

internal interface OnDebugSettingCallback
