/*
 * Shortcuts to the repositories, which throw ClassCastException unless the application is a
 * GrootBaseApp.
 */
package com.cyvenor.groot.base

import android.app.Application
import com.cyvenor.groot.base.net.GrootBaseRepo
import com.cyvenor.groot.base.repo.ReportRepo

val Application.baseRepo: GrootBaseRepo
    get() = (this as GrootBaseApp).grootBaseRepo

val Application.reportRepo: ReportRepo
    get() = (this as GrootBaseApp).reportRepo

@JvmName("baseRepoOf")
fun getBaseRepo(app: Application): GrootBaseRepo = app.baseRepo

@JvmName("reportRepoOf")
fun getReportRepo(app: Application): ReportRepo = app.reportRepo
