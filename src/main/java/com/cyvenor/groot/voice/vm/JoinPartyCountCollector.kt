/*
 * Copies each seconds value it is invoked with into the view model's crountSeconds.
 */
package com.cyvenor.groot.voice.vm

internal class JoinPartyCountCollector(private val viewModel: VoiceRoomLivingViewModel) {

    suspend operator fun invoke(seconds: Int) {
        viewModel.crountSeconds.value = seconds
    }

}
