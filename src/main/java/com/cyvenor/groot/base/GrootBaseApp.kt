/*
 * Base application that receives the injected repositories and installs the global exception
 * handler when it is created.
 */
package com.cyvenor.groot.base

import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.base.net.GrootBaseRepo
import com.cyvenor.groot.base.repo.ReportRepo
import javax.inject.Inject

/**
 * base 模块 app 中转
 */
open class GrootBaseApp : BaseApp() {

    @Inject
    lateinit var grootBaseRepo: GrootBaseRepo

    @Inject
    lateinit var reportRepo: ReportRepo

    override fun onCreate() {
        super.onCreate()
        // From here on, uncaught exceptions upload through grootBaseRepo.
        GlobalExceptionHandler.install(this)
    }
}
