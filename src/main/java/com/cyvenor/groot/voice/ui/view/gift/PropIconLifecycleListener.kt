/*
 * Listener that stops the breathing animation on the bound item's prop icon whenever its
 * showPropIcon callback fires.
 */
package com.cyvenor.groot.voice.ui.view.gift

import com.cyvenor.groot.voice.databinding.VoicePropItemLayoutBinding
import com.cyvenor.groot.voice.ext.stopBreathingAnimation

internal class PropIconLifecycleListener(private val binding: VoicePropItemLayoutBinding) : LifecycleConstraintLayout.LifecycleListener() {
    override fun showPropIcon() {
        binding.propIcon.stopBreathingAnimation()
    }
}
