package com.cyvenor.im.sdk.manager

import android.app.Application
import android.graphics.Bitmap
import com.cyvenor.im.sdk.base.bean.IMChatContent
import com.cyvenor.im.sdk.base.bean.MGIMImage
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.MgImFileUploadListener
import com.cyvenor.im.sdk.interfaces.MgImSendMsgListener
import com.cyvenor.im.sdk.mqtt.ImServer
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MgImImageSendTest {
    @Test
    fun anImageIsStoredWithItsLocalCopyAndUploadedThroughTheBucketFirst() {
        ImServer.loginAs("i1")
        // The bucket SDK's STS endpoint, answered in-process with a refusal.
        val stsUrls = mutableListOf<String>()
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            stsUrls += chain.request().url.toString()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("""{"code":403,"msg":"denied"}""".toResponseBody("application/json".toMediaType())).build()
        }.build()
        com.cyvenor.bucket.http.OkHttpClientManager::class.java.getDeclaredField("mOkHttpClient").apply { isAccessible = true }
            .set(com.cyvenor.bucket.http.OkHttpClientManager.getInstance(), client)
        val failures = mutableListOf<String>()
        MgImSdk.getInstance().registerMgImFileUploadListener(object : MgImFileUploadListener {
            override fun onFailure(message: MgImMessage?, errMsg: String?) { failures += "${message?.msgType} $errMsg" }
            override fun onProgress(process: Double, message: MgImMessage?) {}
            override fun onSuccess(path: String?, message: MgImMessage?) {}
        })
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        // As ImageMessageSender sends a picked picture: type 4 with the image's path.
        val session = MgImSession().apply { sessionId = "peer"; sessionType = 1 }
        MgImSdk.getInstance().sendMsg(MgImMessage.createNormalMessage("", 4, MGIMImage().apply { path = picture.path }), session,
            object : MgImSendMsgListener {
                override fun onSuccess(message: MgImMessage?) {}
                override fun onError(messageError: MgImError?) { failures += "error" }
            })
        ImServer.idle()

        val stored = MgImSdk.getInstance().messagesInSession(session, null, 10).single()
        val content = Gson().fromJson(stored.content, IMChatContent.IMImg::class.java)
        assertTrue(File(content.localPath).exists() && content.localPath != picture.path)
        assertEquals(40 to 30, content.imgWidth to content.imgHeight)
        // The STS request names the uploader and its ticket; the bucket then reports the refusal to its log.
        assertTrue(stsUrls.first().startsWith("https://upload.api.example/cloud/getStsToken?") && "uploader=i1" in stsUrls.first() && "token=ticket-i1" in stsUrls.first())
        assertEquals(listOf("4 denied"), failures)
        assertEquals(0, stored.deliveryState)
    }
}
