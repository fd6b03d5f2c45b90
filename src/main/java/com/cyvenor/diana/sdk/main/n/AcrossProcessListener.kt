/*
 * Callback contract reporting, by process name, when a process is bound or unbound.
 */
package com.cyvenor.diana.sdk.main.n

interface AcrossProcessListener {

    fun onProcessBound(processName: String)
    fun onProcessUnbound(processName: String)
}
