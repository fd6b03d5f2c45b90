/*
 * Checks that SoaPushManager.init sends its bootstrap device-status report to the push host
 * through ApiServer alone, with no host-rewriting interceptor on the client. The device's brand
 * and manufacturer are set through ShadowBuild first. The test waits until the backend has a
 * status for this device's unique id. It then checks the action and the last request ApiServer
 * logged.
 */
package com.mirevio.soa.push

import android.app.Application
import android.os.Looper
import com.cyvenor.task.http.HttpClientUtil
import com.mirevio.soa.server.PushBackend
import com.rallerel.imgo.util.AppBaseInfoUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SoaPushHostTest {
    /**
     * Only channel "16" is enabled for this app.
     */
    private val backend = PushBackend().registerApp("groot-app", "groot-push-key", "groot-push-secret").enableChannels("16")

    @After
    fun stop() = backend.stop()

    @Test
    fun initReachesHttpsPushExampleThroughTheLoopbackServer() {
        val app = RuntimeEnvironment.getApplication()
        // Set before init so any brand check during init sees these values.
        ShadowBuild.setBrand("vivo"); ShadowBuild.setManufacturer("vivo")
        // no interceptor: the app's own https://push.example URLs reach ApiServer, which hands them on
        ApiServer.start().reset().forward(PushBackend.HOST, backend.port())
        HttpClientUtil.client = null
        HttpClientUtil.init(app, HttpClientUtil.NetworkModuleConfig())

        SoaPushManager.getInstance().init(app, "6.0.1")
        val did = AppBaseInfoUtil.getUniqueId()
        val end = System.currentTimeMillis() + 60_000
        // The backend keys reports by the same unique id that AppBaseInfoUtil returns, so the wait
        // ends on this device's report.
        while (backend.statusByDevice[did] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
        assertEquals("bootstrap", backend.statusByDevice[did]!!["action"].asString)
        // ApiServer.start() is called again to reach its request log; the status report must be
        // the last request.
        assertEquals("POST push.example/paas/v1/device/status/report", ApiServer.start().requests.last())
    }
}
