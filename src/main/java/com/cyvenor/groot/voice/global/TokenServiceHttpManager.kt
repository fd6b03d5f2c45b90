/*
 * Fetches an RTC voice token for a channel asynchronously, using the current buddy's playerId, and
 * reports the result through a callback.
 */
package com.cyvenor.groot.voice.global

import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.voice.net.rep.PaiBaseRep
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

object TokenServiceHttpManager {

    private val repository by lazy { createRepository() }

    private fun createRepository() =
            PaiBaseRep()


    fun getToken(channelId: String, callback: (String?, Throwable?) -> Unit) {
        // The callback gets (token, null) on success, (null, error) if the flow throws, and (null,
        // null) on a non-success response. It fires once for each response the flow emits.
        createAppScope(BaseApp.app).launch {
            repository.getPartyRoomVoiceToken(VoiceBuddyFactory.getBuddy().playerId, channelId).catch {
                callback.invoke(null, it)
            }.collect {
                if (it.isSuccess()) {
                    callback.invoke(it.data, null)
                } else {
                    callback.invoke(null, null)
                }
            }
        }
    }
}
