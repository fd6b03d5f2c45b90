/*
 * Turns MgtvOpenApi's callback-style authorization into values on a coroutine ProducerScope, so it
 * can run inside a channel-backed flow builder. The caller supplies the scope, the API and the
 * activity; the listener then ends the scope itself, so at most one auth code is ever emitted.
 */
package com.cyvenor.groot.third.login

import android.app.Activity

import com.cyvenor.open.sdk.api.MgtvAuthListener
import com.cyvenor.open.sdk.api.MgtvOpenApi
import com.cyvenor.open.sdk.data.MgtvAuthRequest

import java.util.concurrent.CancellationException

import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking

/**
 * 发起芒果授权：成功时把授权码发送到 producerScope 后关闭，取消、出错或发送失败时取消 producerScope
 */
internal fun startLoginAsFlow(
    producerScope: ProducerScope<String>,
    api: MgtvOpenApi,
    activity: Activity
) {
    val request = MgtvAuthRequest()
    // All requested scopes go in one comma-separated string.
    request.scope = "basic,user.uuid,user.phone"
    api.authorize(activity, request, object : MgtvAuthListener {
        override fun onCancel() {
            producerScope.cancel(CancellationException("onCancel"))
        }

        override fun onError(errorCode: Int, errorMessage: String) {
            producerScope.cancel(CancellationException("onError: $errorMessage"))
        }

        override fun onSuccess(authCode: String) {
            // trySendBlocking blocks the callback thread until the channel takes the code or
            // reports failure, such as when the collector has already gone.
            val result = producerScope.trySendBlocking(authCode)
            if (result.isSuccess) {
                producerScope.close()
            } else {
                val exception = result.exceptionOrNull()
                val cancellationException = CancellationException("Send channel fail!")
                // The send failure is kept as the cause, so collectors can see why the scope was
                // cancelled.
                cancellationException.initCause(exception)
                producerScope.cancel(cancellationException)
            }
        }
    })
}
