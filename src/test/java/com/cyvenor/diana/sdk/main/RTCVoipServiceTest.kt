package com.cyvenor.diana.sdk.main

import android.app.Application
import android.app.Notification
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RTCVoipServiceTest {
    @Test
    fun aVoiceCallKeepsAForegroundNotificationUntilItIsCancelled() {
        val controller = Robolectric.buildService(RTCVoipService::class.java,
            Intent().putExtra("cmd", "createRTCNotify").putExtra("smallIconRes", android.R.drawable.sym_call_outgoing))
        val service = controller.create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification!!
        assertEquals("正在语音通话...", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertFalse(shadowOf(service).isForegroundStopped)

        controller.withIntent(Intent().putExtra("cmd", "cancelRTCFrontNotify")).startCommand(0, 2)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertFalse(service.notifyShown)
    }
}
