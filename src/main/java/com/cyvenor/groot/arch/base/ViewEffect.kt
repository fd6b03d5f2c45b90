/*
 * One-off UI effects: toast text, loading on or off, a success payload, or an empty state with a
 * shared instance.
 */
package com.cyvenor.groot.arch.base

sealed class ViewEffect {

    data class ShowToast(
        var message: String
    ) : ViewEffect()

    data class ShowLoading(
        var isShow: Boolean
    ) : ViewEffect()

    data class Success<T>(
        val data: T,
    ) : ViewEffect()

    class Empty : ViewEffect() {
        companion object {
            val empty = Empty()
        }
    }
}
