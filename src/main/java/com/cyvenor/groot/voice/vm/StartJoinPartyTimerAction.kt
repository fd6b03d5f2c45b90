/*
 * Ignores the incoming party-room resource, whatever its state, and always tells the view model to
 * start the join-party timer.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg

internal class StartJoinPartyTimerAction(private val model: VoiceRoomLivingViewModel) : suspend (Resource<PartyRoomMsg>) -> Unit {
    override suspend operator fun invoke(resource: Resource<PartyRoomMsg>) {
        model.startJoinPartyTimer()
    }
}
