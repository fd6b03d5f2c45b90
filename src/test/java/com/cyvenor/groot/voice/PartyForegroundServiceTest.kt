package com.cyvenor.groot.voice

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.cyvenor.groot.voice.global.PartyRoomManager
import com.cyvenor.groot.voice.service.PartyRoomForegroundService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = VoiceRoomTestApp::class)
class PartyForegroundServiceTest {
    @After
    fun tearDown() = leavePartyRoom()

    @Test
    fun theRoomKeepsRunningInAForegroundServiceWhileTheAppIsInTheBackground() {
        val entered = enterPartyRoom()
        assertEquals(entered.room.roomId, PartyRoomManager.isRoomPartyRunning()?.roomId)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        while (app.nextStartedService != null || app.nextStoppedService != null) Unit
        // The app goes to the background and comes back.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertEquals(PartyRoomForegroundService::class.java.name, app.nextStartedService.component!!.className)
        assertNull(app.nextStoppedService)
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        assertEquals(PartyRoomForegroundService::class.java.name, app.nextStoppedService.component!!.className)
    }
}
