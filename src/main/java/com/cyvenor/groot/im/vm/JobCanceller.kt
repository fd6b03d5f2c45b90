/*
 * Completion-style handler that cancels the held job, ignoring the cause.
 */
package com.cyvenor.groot.im.vm

import kotlinx.coroutines.Job

private class JobCanceller(private val job: Job) : Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        job.cancel()
    }
}
