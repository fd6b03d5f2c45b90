/*
 * Handles a route request by reading "url" from the bundle and opening it in an ACTION_VIEW
 * intent, only when SchemeChecker allows the parsed Uri and a context exists.
 */
package com.cyvenor.groot.third.diana

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cyvenor.diana.remote.open.router.IDianaRouterService
import com.cyvenor.groot.scheme.SchemeChecker

class RouterToNativeImpl : IDianaRouterService {
    override fun route(context: Context?, data: Bundle?, callback: IDianaRouterService.IRouteCallback?) {
        // Exceptions thrown inside are caught here, and the callback is then skipped.
        runCatching {
            data?.let {
                val url = it.getString("url")
                val schemeUrl = Uri.parse(url)
                if (SchemeChecker.isValidScheme(schemeUrl) && context != null) {
                    context.startActivity(Intent(Intent.ACTION_VIEW, schemeUrl))
                }
                // Reached whenever a bundle is present, so success is reported even when nothing
                // was launched.
                callback?.onSuccess(null)
            }
        }

    }


}
