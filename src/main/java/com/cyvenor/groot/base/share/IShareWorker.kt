/*
 * Declares the release hook that each share worker must implement.
 */
package com.cyvenor.groot.base.share

interface IShareWorker {
    fun release()
}
