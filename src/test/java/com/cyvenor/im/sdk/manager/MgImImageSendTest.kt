/*
 * Drives the IM SDK through picture messages against stubs.server.ImServer, ApiServer and a local
 * bucket backend. The first test routes the upload host to the bucket and sends a content-type-4
 * message holding a PNG's path. It waits until the stored message reaches delivery state 2, then
 * checks that the bucket object, the upload listener, the stored JSON and the frame in the peer's
 * inbox all carry the same CDN url. The second test holds a picture server's reply on a latch, so
 * a download is still running when its state is read.
 */
package com.cyvenor.im.sdk.manager

import android.app.Application
import android.graphics.Bitmap
import com.cyvenor.bucket.server.BucketBackend
import com.cyvenor.im.sdk.base.IM
import com.cyvenor.im.sdk.base.bean.IMChatContent
import com.cyvenor.im.sdk.base.bean.MGIMImage
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.MgImFileDownloadListener
import com.cyvenor.im.sdk.interfaces.MgImFileUploadListener
import com.cyvenor.im.sdk.interfaces.MgImSendMsgListener
import com.cyvenor.im.sdk.mqtt.ImServer
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MgImImageSendTest {
    /**
     * One bucket backend per test instance. The upload host is forwarded to its port, and its
     * objects map is read to find the uploaded key.
     */
    private val bucket = BucketBackend()

    @After
    fun tearDown() {
        // The SDK client and singletons are released first, then the bucket stops. The next test's
        // login builds the client again.
        ImServer.close()
        bucket.stop()
    }

    @Test
    fun anImageIsUploadedThroughTheBucketAndSentWithItsUrl() {
        val server = stubs.server.ImServer.start().reset()
        // Requests for the upload host go to the local bucket port, so the upload is answered on
        // this machine.
        stubs.server.ApiServer.start().forward("upload.api.example", bucket.port())
        ImServer.login("i1")
        // Collects upload outcomes and send errors in order. A clean run leaves exactly one entry,
        // the uploaded url.
        val uploaded = mutableListOf<String>()
        MgImSdk.getInstance().registerMgImFileUploadListener(object : MgImFileUploadListener {
            override fun onFailure(message: MgImMessage?, errMsg: String?) { uploaded += "failed $errMsg" }
            override fun onProgress(process: Double, message: MgImMessage?) {}
            override fun onSuccess(path: String?, message: MgImMessage?) { uploaded += "$path" }
        })
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png")
        // A 40x30 PNG at quality 100. These dimensions are what the stored message's imgWidth and
        // imgHeight must report.
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        // As ImageMessageSender sends a picked picture: type 4 with the image's path.
        val session = MgImSession().apply { sessionId = "peer"; sessionType = 1 }
        // Empty text with the image as the attachment. The assertions below expect the upload's
        // url to end up in both the stored message and the sent frame.
        MgImSdk.getInstance().sendMsg(MgImMessage.createNormalMessage("", 4, MGIMImage().apply { path = picture.path }), session,
            object : MgImSendMsgListener {
                override fun onSuccess(message: MgImMessage?) {}
                override fun onError(messageError: MgImError?) { uploaded += "error" }
            })
        // singleOrNull keeps waiting while the session holds zero messages or more than one. The
        // loop ends when the only message reaches state 2, or after 60 s.
        ImServer.idleUntil { MgImSdk.getInstance().messagesInSession(session, null, 10).singleOrNull()?.deliveryState == 2 }

        // The picture was put in the bucket under the uploader's STS key; the stored message and the peer get its CDN url.
        val key = bucket.objects.keys.single()
        // single() above fails if the upload stored zero objects or several. Here the one object
        // must also have bytes.
        assertTrue(bucket.objects[key]!!.isNotEmpty())
        // No failure and no send error were recorded. The only entry is the CDN url built from the
        // key, as CDN/<key>.
        assertEquals(listOf("${BucketBackend.CDN}/$key"), uploaded)
        val stored = Gson().fromJson(MgImSdk.getInstance().messagesInSession(session, null, 10).single().content, IMChatContent.IMImg::class.java)
        // Width and height must be 40 and 30, as the bitmap was drawn.
        assertEquals(Triple("${BucketBackend.CDN}/$key", 40, 30), Triple(stored.imgUrl, stored.imgWidth, stored.imgHeight))
        // The peer's inbox must hold exactly one frame. It is parsed as a CommonMsg whose content
        // is the same image JSON.
        val sent = Gson().fromJson(IM.CommonMsg.parseFrom(server.inbox["peer"]!!.single()).msgContent, IMChatContent.IMImg::class.java)
        assertEquals("${BucketBackend.CDN}/$key", sent.imgUrl)
    }

    @Test
    fun aPictureSentLongAgoReadsAsDownloadingWhileItsDownloadRuns() {
        val server = stubs.server.ImServer.start().reset()
        stubs.server.ApiServer.start()
        // The picture's server answers once the test has read the state.
        val answer = java.util.concurrent.CountDownLatch(1)
        // Port 0 takes any free port. The handler waits on the latch, so no reply is sent until
        // the finally block releases it.
        val pictures = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        pictures.createContext("/") { answer.await(); it.sendResponseHeaders(404, -1); it.close() }
        pictures.start()
        // Kept for i2 while offline, it comes with the pull that follows the login.
        server.push("i2", ImServer.msg(0, "peer", "i2", 1, """{"imgUrl":"http://127.0.0.1:${pictures.address.port}/a.png"}""", 7001, 1_600_000_000_000L)
            .toBuilder().setContentType(4).build().toByteArray())
        // The pushed message waits on the server until this login pulls it.
        ImServer.login("i2")
        val session = MgImSession().apply { sessionId = "peer"; sessionType = 1 }
        // Waits for the pulled message with msgid 7001, which is stored under the sender's
        // session.
        ImServer.idleUntil { MgImSdk.getInstance().messagesInSession(session, null, 10).any { it.msgId == "7001" } }
        val picture = MgImSdk.getInstance().messagesInSession(session, null, 10).single { it.msgId == "7001" }
        // Every outcome is ignored. Only the state recorded while the request hangs is checked.
        picture.downloadImage(object : MgImFileDownloadListener {
            override fun onProgress(process: Double) {}
            override fun onError(code: Int, errMsg: String?) {}
            override fun onSuccess(filePath: String?) {}
        })
        try {
            // The message is read again from the store. 1 is the value expected while the request
            // is still blocked on the latch.
            assertEquals(1, MgImSdk.getInstance().queryOneChatMessage(picture).getAttachmentDownloadState())
        } finally {
            // Released in finally so the blocked handler answers 404 and the server stops, even
            // when the assertion fails.
            answer.countDown()
            pictures.stop(0)
        }
    }
}
