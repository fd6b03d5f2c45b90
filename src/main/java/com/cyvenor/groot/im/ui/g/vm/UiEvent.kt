/*
 * UI events; the only kind asks for a toast whose message may be null.
 */
package com.cyvenor.groot.im.ui.g.vm

sealed class UiEvent {
    data class ShowToast(val message: String?) : UiEvent()
}
