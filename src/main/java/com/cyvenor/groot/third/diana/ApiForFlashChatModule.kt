/*
 * Exposes three flash-chat bridge events to the Diana mini-app runtime and answers each one
 * through the callback in inInvoke. Every event is asynchronous, so invokeSync has nothing to
 * handle and returns null.
 */
package com.cyvenor.groot.third.diana

import com.cyvenor.diana.sdk.api.AbsLocalApiModule
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse
import com.cyvenor.diana.sdk.interfaces.IBridge
import com.cyvenor.diana.sdk.interfaces.ICallback
import com.cyvenor.groot.arch.ActivityStackManager
import com.cyvenor.groot.im.ui.flash.manager.FlashMatchManager
import org.json.JSONObject

class ApiForFlashChatModule : AbsLocalApiModule() {
    override fun apis(): Array<String> {
        return arrayOf("minimizeFlashChat", "exitFlashChat", "getCurrentFlashChat")
    }

    /**
     * Substitutes an empty JSONObject for a null param, so inInvoke always receives a non-null
     * params object even though none of these events reads it.
     */
    override fun gainParams(event: String?, param: JSONObject?): JSONObject {
        if (param == null) return JSONObject()
        return param
    }

    override fun invokeSync(facade: IBridge, event: String, param: String): JsBridgeInvokeResponse? {
        // 不存在同步调用的方法，直接返回null即可
        return null
    }

    override fun inInvoke(facade: IBridge, event: String, params: JSONObject, callback: ICallback) {
        when (event) {
            "minimizeFlashChat" -> {
                // With no activity on the stack the open step is skipped, but success is still
                // reported to the caller.
                val activity = ActivityStackManager.getTopActivity()
                if (activity != null) {
                    FlashMatchManager.openFlashMatch(activity)
                }
                callback.onSuccess(null)
            }

            "exitFlashChat" -> {
                FlashMatchManager.dismissFlashMatch()
                callback.onSuccess(null)
            }

            "getCurrentFlashChat" -> {
                // Whatever getFlashStatus returns is passed straight through as the success
                // payload.
                callback.onSuccess(FlashMatchManager.getFlashStatus())
            }
        }
    }
}
