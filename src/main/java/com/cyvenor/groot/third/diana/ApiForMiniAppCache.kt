/*
 * Lets a mini-app clear Diana's cache flag for one app id or, with a null id, for all apps. invoke
 * parses the JSON param string and then launches the clearing on a coroutine scope created from
 * the application, so onSuccess runs only after clearAppCacheFlag returns.
 */
package com.cyvenor.groot.third.diana

import android.text.TextUtils
import com.cyvenor.diana.Diana
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse
import com.cyvenor.diana.sdk.api.LocalApi
import com.cyvenor.diana.sdk.interfaces.IBridge
import com.cyvenor.diana.sdk.interfaces.ICallback
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class ApiForMiniAppCache : LocalApi() {
    override fun apis(): Array<String>? {
        return arrayOf("clearCache", "clearAllCache")
    }

    override fun invoke(facade: IBridge, event: String, param: String, callback: ICallback) {
        // JSONObject construction throws JSONException when param is not valid JSON text, before
        // any event is matched.
        val json = JSONObject(param)
        when (event) {
            "clearCache" -> {
                val appId = json.optString("appid")
                // optString returns an empty string for a missing appid; in that case nothing is
                // launched and the callback gets no reply.
                if (!TextUtils.isEmpty(appId)) {
                    BaseApp.getApp().createAppScope().launch {
                        Diana.clearAppCacheFlag(BaseApp.getApp(), appId)
                        callback.onSuccess(null)
                    }
                }
            }

            "clearAllCache" -> {
                BaseApp.getApp().createAppScope().launch {
                    Diana.clearAppCacheFlag(BaseApp.getApp(), null)
                    callback.onSuccess(null)
                }
            }
        }
    }

    /**
     * Both events are served asynchronously through invoke, so no synchronous response is
     * produced.
     */
    override fun invokeSync(facade: IBridge?, event: String?, param: String?): JsBridgeInvokeResponse? {
        return null
    }
}
