package com.cyvenor.groot.base.repo

import android.app.Application
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReportServiceTest {
    @Test
    fun aReportReachesTheLogHostOverHttps() {
        // The app's own URL (https://game.log.example/v.gif) reaches the loopback stand-in: the test
        // JVM's hosts file maps the host to 127.0.0.1 and its trust store trusts the stand-in's certificate.
        val server = ApiServer.start().reset()
        val service = Retrofit.Builder().baseUrl("https://api.example/").client(OkHttpClient()).build()
            .create(ReportService::class.java)
        runBlocking { service.postData("""{"event":"page","pageName":"login"}""") }
        assertEquals(listOf("""{"event":"page","pageName":"login"}"""), server.reports)
        assertEquals("POST game.log.example/v.gif", server.requests.last())
    }
}
