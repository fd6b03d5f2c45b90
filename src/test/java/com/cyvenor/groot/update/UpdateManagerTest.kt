package com.cyvenor.groot.update

import com.cyvenor.groot.arch.BaseApp
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.MessageDigest
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class UpdateManagerTest {
    @Test
    fun downloadsTheApkAndChecksItsMd5() {
        // 20000 bytes cycling through 0..250, so the content is not uniform and a reordered or
        // truncated copy would not compare equal.
        val apk = ByteArray(20000) { (it % 251).toByte() }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            ex.sendResponseHeaders(200, apk.size.toLong())
            ex.responseBody.use { it.write(apk) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            // Lower-case hex of the 16-byte digest (32 characters), the form downloadApk is given.
            val md5 = MessageDigest.getInstance("MD5").digest(apk).joinToString("") { "%02x".format(it) }

            val ok = runBlocking { UpdateManager.downloadApk("$base/groot-2.0.apk", apk.size.toLong(), md5).toList() }
            val done = ok.last() as UpdateManager.DownloadResult.Success
            assertArrayEquals(apk, done.file.readBytes())
            assertTrue(ok.any { it is UpdateManager.DownloadResult.Progress })

            // Another file name and an expected digest that differs from the one computed above,
            // so the check must fail.
            val bad = runBlocking { UpdateManager.downloadApk("$base/groot-2.1.apk", apk.size.toLong(), "0".repeat(32)).toList() }
            assertEquals(UpdateManager.DownloadResult.Error("MD5 error"), bad.last())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aDownloadCutOffMidwayEndsWithAnError() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            ex.sendResponseHeaders(200, 20000)
            ex.responseBody.write(ByteArray(1000))
            runCatching { ex.close() } // the connection drops after 1000 of the 20000 bytes
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/groot-2.2.apk"
            val result = runBlocking { UpdateManager.downloadApk(url, 20000, "0".repeat(32)).toList() }
            assertTrue(result.last() is UpdateManager.DownloadResult.Error)
        } finally {
            server.stop(0)
        }
    }
}
