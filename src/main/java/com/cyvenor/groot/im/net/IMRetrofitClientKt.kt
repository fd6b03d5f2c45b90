/*
 * Exposes IMServiceRepo as an Application property, resolved once through the Hilt entry point on
 * first read.
 */
package com.cyvenor.groot.im.net

import android.app.Application

import com.cyvenor.groot.arch.BaseApp

import dagger.hilt.android.EntryPointAccessors

/**
 * The lazy delegate is a single top-level value, so every Application receiver gets the same
 * instance.
 */
val Application.imServiceRepo: IMServiceRepo by lazy {
    createImServiceRepo()
}

private fun createImServiceRepo(): IMServiceRepo {
    // The lookup uses BaseApp.app, not the receiver.
    val appContext = BaseApp.app
    val entryPoint = EntryPointAccessors.fromApplication(
        appContext,
        IMRetrofitClient.IMServiceRepoEntryPoint::class.java
    )
    return entryPoint.getImServiceRepo()
}
