package com.cyvenor.im.sdk.mqtt

import android.app.Application
import com.cyvenor.im.sdk.base.IM
import com.cyvenor.im.sdk.base.db_manager.MgWcdbManager
import com.cyvenor.im.sdk.manager.MgImSdk
import com.cyvenor.im.sdk.service.MgMqttService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MgImLoginTest {
    @Test
    fun loginConnectsSendsLoginReqThenBeatsPullsAndOpensTheDatabaseOnTheAnswer() {
        val events = ImServer.loginAs("u1")

        assertEquals(MgMqttService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)
        val login = IM.LoginReq.parseFrom(ImServer.sentOf(IM.CMD_TYPE.CMD_LOGIN).single().data)
        assertEquals("u1", login.common.senderUid)
        assertEquals("ticket-u1", login.common.ticket)
        assertEquals("device-1", login.common.senderDid)
        assertEquals(listOf("success"), events)
        assertTrue(MgImSdk.getInstance().isLoginStatus)
        assertTrue(MgWcdbManager.getInStance().isDataBaseState)
        // After the answer: the heartbeat starts, marks are queried and offline messages pulled.
        assertEquals(1, ImServer.sentOf(IM.CMD_TYPE.CMD_HEARTBEAT).size)
        assertEquals("list", IM.MarkReq.parseFrom(ImServer.sentOf(IM.CMD_TYPE.CMD_USER_MARK_REQ).single().data).op)
        assertEquals(10, IM.MsgPullReq.parseFrom(ImServer.sentOf(IM.CMD_TYPE.CMD_MSG_PULL).single().data).limit)

        MgImSdk.getInstance().logout()
        assertEquals(1, ImServer.sentOf(IM.CMD_TYPE.CMD_LOGOUT).size)
        ImServer.push(IM.CMD_TYPE.CMD_LOGOUT_RESP, IM.HeartBeat.getDefaultInstance())
        assertFalse(MgImSdk.getInstance().isLoginStatus)
    }
}
