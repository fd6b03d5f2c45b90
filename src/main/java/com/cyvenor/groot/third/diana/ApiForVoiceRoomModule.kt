/*
 * Answers the bridge event getCurrentPartyRoom, from the main thread, with the party room
 * PartyRoomManager reports as running. Replies only go through the callback in inInvoke, because invokeSync always returns
 * null.
 */
package com.cyvenor.groot.third.diana

import com.cyvenor.diana.sdk.api.AbsLocalApiModule
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse
import com.cyvenor.diana.sdk.interfaces.IBridge
import com.cyvenor.diana.sdk.interfaces.ICallback
import com.cyvenor.groot.arch.thread.ThreadManager
import com.cyvenor.groot.voice.global.PartyRoomManager
import org.json.JSONObject

class ApiForVoiceRoomModule : AbsLocalApiModule() {

    override fun apis(): Array<out String> {
        return arrayOf("getCurrentPartyRoom")
    }

    override fun gainParams(event: String?, param: JSONObject?): JSONObject {
        return param ?: JSONObject()
    }

    override fun inInvoke(facade: IBridge, event: String, params: JSONObject, callback: ICallback) {
        when (event) {
            // The bridge calls in on a worker thread; PartyRoomManager (its first use hooks the
            // process lifecycle) and the activity stack are read on the main thread.
            "getCurrentPartyRoom" -> ThreadManager.getInstance().post {
                val partyRoomMsg = PartyRoomManager.isRoomPartyRunning()
                // When no room is running, the call still succeeds with a null result, so the
                // caller gets an empty answer rather than an error.
                if (partyRoomMsg == null) {
                    callback.onSuccess(null)
                    return@post
                }
                callback.onSuccess(partyRoomMsg)
            }
        }

    }

    override fun invokeSync(
        facade: IBridge,
        event: String,
        param: String
    ): JsBridgeInvokeResponse? {
        return null
    }
}
