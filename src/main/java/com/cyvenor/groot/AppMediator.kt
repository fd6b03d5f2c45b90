/*
 * Registers the base and IM mediator service implementations with Mediator, by class.
 */
package com.cyvenor.groot

import android.app.Application
import com.cyvenor.groot.arch.mediator.Mediator

object AppMediator {

    fun registerMediators(app: Application) {
        Mediator.register(GrootBaseMediatorImpl::class.java)
        Mediator.register(IMMediatorImpl::class.java)
    }
}
