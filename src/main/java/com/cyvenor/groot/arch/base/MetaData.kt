/*
 * Reads <meta-data> values of the application from the manifest.
 */
package com.cyvenor.groot.arch.base

import android.content.Context
import android.content.pm.PackageManager

object MetaData {

    /** The value stored under key, as a string; "" when absent. */
    @JvmStatic
    fun getMetaData(context: Context, key: String): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get(key)?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
