package com.cyvenor.diana.sdk.main

import android.os.Looper
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry
import com.cyvenor.diana.remote.open.IDianaAiService
import com.cyvenor.diana.sdk.main.n.MPManager
import com.cyvenor.diana.sdk.main.n.MPReceiver
import com.cyvenor.diana.sdk.main.n.msg.DianaStatusMsgWork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app's process before its privacy consent, as a fresh :mini process is: the container isn't set up yet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.cyvenor.groot.App::class)
class MPReceiverTest {
    @Test
    fun aPreloadBroadcastSetsTheContainerUpInTheReceivingProcess() {
        val app = RuntimeEnvironment.getApplication()
        assertFalse(MiniAppProcess.getInstance().isInitialized)
        // A launched mini app's preload notice makes the main process warm the first idle record's process up.
        MPManager.instance.preloadRecord(DianaStatusMsgWork())
        val sent = shadowOf(app).broadcastIntents.single()
        assertEquals(MPReceiver::class.java.name, sent.component!!.className)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(MiniAppProcess.getInstance().isInitialized)
        // The host's services are registered there, as DianaEntrance does.
        assertEquals("DianaFaceVerifyImpl", DianaOpenServiceRegistry.getService<IDianaAiService>(IDianaAiService::class.java)!!.javaClass.simpleName)
    }
}
