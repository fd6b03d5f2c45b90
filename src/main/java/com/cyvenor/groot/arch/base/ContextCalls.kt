/*
 * The context helpers of ContextKtx in the call form that takes the context as the first argument,
 * as most callers write them.
 */
package com.cyvenor.groot.arch.base

import android.app.Application
import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

fun createAppScope(app: Application): CoroutineScope = app.createAppScope()

fun isMainProcess(context: Context): Boolean = context.isMainProcess()

fun getCurrentProcessName(context: Context): String = context.getCurrentProcessName()

fun getVersionName(context: Context): String = context.getVersionName()

fun isNotMetered(context: Context): Boolean = context.isNotMetered()

fun showToastOnMain(context: Context, msg: String, duration: Int = Toast.LENGTH_SHORT) =
    context.showToastOnMain(msg, duration)

fun showToast(context: Context, msg: String, duration: Int = Toast.LENGTH_SHORT) = context.showToast(msg, duration)

fun dpToPx(dp: Int): Int = dp.dpToPx()

fun dpToPx(dp: Float): Float = dp.dpToPx()

fun dpToPx(dp: Double): Int = dp.dpToPx()

fun canLaunchPackage(context: Context, pkgName: String): Boolean = context.canLaunchPackage(pkgName)
