package com.cyvenor.im.sdk.manager

import android.app.Application
import android.util.Base64
import com.cyvenor.im.sdk.base.IM
import com.cyvenor.im.sdk.base.bean.IMChatContent
import com.cyvenor.im.sdk.base.bean.MGIMImage
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.encryption.AESEncrypt
import com.cyvenor.im.sdk.interfaces.MgImObserveMsgStatus
import com.cyvenor.im.sdk.interfaces.MgImSendMsgListener
import com.cyvenor.im.sdk.mqtt.ImServer
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import javax.crypto.Cipher

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MgImSendTest {
    /** The paas sendmsg endpoint: each request body decrypted to its RawMsg, answered with the next msgid. */
    private val posted = mutableListOf<Pair<String, IM.RawMsg>>()

    private fun answerSendMsg() {
        var msgid = 900L
        ImServer.answerHttp { url, body ->
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, AESEncrypt.createKey("device-1".toByteArray()))
            posted += url to IM.RawMsg.parseFrom(cipher.doFinal(Base64.decode(body, Base64.DEFAULT)))
            """{"data":{"code":0,"msg":"","msgid":${++msgid}}}"""
        }
    }

    @Test
    fun textAndEmojiGoOutThroughSendmsgAndAreAcknowledged() {
        ImServer.loginAs("s1")
        answerSendMsg()
        val states = mutableListOf<String>()
        MgImSdk.getInstance().addObserveMsgStatus(MgImObserveMsgStatus { states += "${it.msgId}:${it.deliveryState}" })
        val session = MgImSession().apply { sessionId = "peer"; sessionType = 1; name = "Peer" }
        val listener = object : MgImSendMsgListener {
            override fun onSuccess(message: MgImMessage?) {}
            override fun onError(messageError: MgImError?) { states += "error ${messageError?.code}" }
        }

        MgImSdk.getInstance().sendMsg(MgImMessage.createNormalMessage("hello", 1, null), session, listener)
        ImServer.idle()
        // As IMSessionChatActivity sends an emoji: type 2, a 110x110 image with its url.
        val emoji = MGIMImage().apply { url = "https://images.example/e1.png"; size = MGIMImage.Size().apply { width = 110; height = 110 } }
        MgImSdk.getInstance().sendMsg(MgImMessage.createNormalMessage("", 2, emoji), session, listener)
        ImServer.idle()

        assertEquals(2, posted.size)
        assertTrue(posted[0].first.startsWith("https://im-api.example/paas/im/sendmsg?uid=s1&did=device-1&appId=1005"))
        assertEquals(IM.CMD_TYPE.CMD_MSG, posted[0].second.command)
        val text = IM.CommonMsg.parseFrom(posted[0].second.data)
        assertEquals("hello" to "peer", text.msgContent to text.receiverUid)
        val img = Gson().fromJson(IM.CommonMsg.parseFrom(posted[1].second.data).msgContent, IMChatContent.IMImg::class.java)
        assertEquals("https://images.example/e1.png", img.imgUrl)
        assertEquals(110, img.imgWidth)
        assertEquals(listOf("901:2", "902:2"), states)
        val stored = MgImSdk.getInstance().messagesInSession(session, null, 10).map { it.msgId to it.deliveryState }
        assertEquals(setOf("901" to 2, "902" to 2), stored.toSet())
    }
}
