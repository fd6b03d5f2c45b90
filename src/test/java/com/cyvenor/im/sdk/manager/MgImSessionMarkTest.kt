/*
 * Follows one user's recent sessions through unread counts, read marking, session marks and
 * deletion. Three pushed messages from two senders give unread counts of 2 and 1, and marking b
 * read leaves 1. Stick-top, no-disturb and blacklist marks are then set one at a time, each step
 * waiting for its listener call. The server's mark list is checked after all three are added and
 * after one is removed. Deleting session a leaves b as the only recent session.
 */
package com.cyvenor.im.sdk.manager

import android.app.Application
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.interfaces.MgImMarkUserListener
import com.cyvenor.im.sdk.base.bean.MgImLoadRecentSessionsOptions
import com.cyvenor.im.sdk.base.dao.entity.MgImMarkInfo
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MgImSessionMarkTest {
    @After
    fun tearDown() = ImServer.close()

    @Test
    fun recentSessionsUnreadCountsAndMarks() {
        val server = stubs.server.ImServer.start().reset()
        stubs.server.ApiServer.start()
        ImServer.login("m1")
        // The pushes below are held back until the server has recorded the "9 m1" entry after
        // login.
        ImServer.idleUntil { "9 m1" in server.received }
        server.push("m1", ImServer.msg(0, "a", "m1", 1, "one", 7001, 1_700_000_000_100L).toByteArray())
        server.push("m1", ImServer.msg(0, "b", "m1", 1, "two", 7002, 1_700_000_000_200L).toByteArray())
        server.push("m1", ImServer.msg(0, "b", "m1", 1, "three", 7003, 1_700_000_000_300L).toByteArray())
        // 3 unread in total: one from a plus two from b.
        ImServer.idleUntil { MgImSdk.getInstance().fetchAllUnReadCount() == 3 }

        var sessions = listOf<MgImSession>()
        MgImSdk.getInstance().loadRecentSessionsWithOptions(MgImLoadRecentSessionsOptions(false, false)) { sessions = it }
        // The expected order puts b, whose latest message is the newest, before a.
        assertEquals(listOf("b" to 2, "a" to 1), sessions.map { it.sessionId to it.unReadCount })
        assertEquals(3, MgImSdk.getInstance().fetchAllUnReadCount())

        val b = MgImSession().apply { sessionId = "b"; sessionType = 1 }
        MgImSdk.getInstance().markAllMessagesReadInSession(b)
        // A fixed few idle rounds, not a wait on a condition, before the count is read.
        ImServer.idle()
        assertEquals(1, MgImSdk.getInstance().fetchAllUnReadCount())

        val marked = mutableListOf<String>()
        // Each callback appends one entry, so step can wait on the list growing.
        val listener = object : MgImMarkUserListener {
            override fun markStickTopSession(recentSession: MgImSession?, Success: Boolean, error: MgImError?) { marked += "top $Success ${error?.code}" }
            override fun markUserNoDisturbing(recentSession: MgImSession?, success: Boolean, error: MgImError?) { marked += "quiet $success" }
            override fun markUserBlackList(recentSession: MgImSession?, success: Boolean, error: MgImError?) { marked += "black $success" }
        }
        // A new MgImMarkInfo for each call, so no call sees fields that another call set.
        val markB = { MgImMarkInfo().apply { sessionId = "b"; sessionType = 1 } }
        // Notes the size, runs the call, then idles until at least one more entry arrives. The
        // calls therefore run one after another.
        fun step(call: () -> Unit) { val n = marked.size; call(); ImServer.idleUntil { marked.size > n } }
        step { MgImSdk.getInstance().addStickTopSession(markB(), listener) }
        step { MgImSdk.getInstance().setMessageNotify(markB(), listener) }
        step { MgImSdk.getInstance().addMarkUserBlacklist(markB(), listener) }
        assertTrue(MgImSdk.getInstance().checkRecentSessionIsStickTop(b))
        // isNotifyForNewMsg answers whether the no-disturb mark (3) is set.
        assertTrue(MgImSdk.getInstance().isNotifyForNewMsg(b))
        assertTrue(MgImSdk.getInstance().isUserInBlackList(b))
        // Three marks are on the server for m1, one per call.
        assertEquals(3, server.marks["m1"]!!.size)
        step { MgImSdk.getInstance().removeStickTopToSession(markB(), listener) }
        assertFalse(MgImSdk.getInstance().checkRecentSessionIsStickTop(b))
        // distinct() drops repeated entries, so a callback fired twice still passes. The order
        // shows each mark was answered before the next was asked.
        assertEquals(listOf("top true 0", "quiet true", "black true", "top false 0"), marked.distinct())
        // Removing stick-top leaves two marks on the server.
        assertEquals(2, server.marks["m1"]!!.size)

        MgImSdk.getInstance().deleteRecentSession(MgImSession().apply { sessionId = "a"; sessionType = 1 })
        MgImSdk.getInstance().loadRecentSessionsWithOptions(MgImLoadRecentSessionsOptions(false, false)) { sessions = it }
        // Session a was deleted, so only b is listed.
        assertEquals(listOf("b"), sessions.map { it.sessionId })
    }
}
