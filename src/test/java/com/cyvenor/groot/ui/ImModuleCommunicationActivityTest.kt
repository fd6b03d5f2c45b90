package com.cyvenor.groot.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.R
import com.cyvenor.groot.im.ui.contacts.ContactsMoreActionPop
import com.cyvenor.im.sdk.mqtt.ImServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.ApiServer
import stubs.server.ImChatApi

/** The player's more-action pop opened as a forestevo://playerMore link opens it: blacklist, un-blacklist, report, cancel. */
@RunWith(RobolectricTestRunner::class)
class ImModuleCommunicationActivityTest {
    /** The host's part a device does (Room's invalidation service, the default process, its providers). */
    @Before
    fun host() { com.cyvenor.groot.DeviceHost.attach() }

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun playerMorePopBlacklistsReportsAndCancels() {
        val server = ApiServer.start().reset()
        ImChatApi.reset()
        val token = server.login("13800000003")
        val me = server.tokens[token]!!.playerId
        LoginUser.getInstance().updateUserInfo(MgtvBaseUserInfo(playerId = me, token = token))
        GrootIMHelper.setAppContext(app) // as App.initSdks' initImSdk does
        val events = mutableListOf<Bundle>()
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { GrootIMHelper.getBundleFlow().collect { synchronized(events) { events += it } } }

        // Add to the blacklist, then the next pop offers to remove him and does.
        ImChatApi.player("p9", "Player Nine", "")
        tap("p9", R.id.black)
        assertTrue(ImChatApi.blacklisted(me, "p9"))
        val (_, pop) = open("p9")
        assertEquals(app.getString(R.string.im_remove_black), pop.requireView().findViewById<TextView>(R.id.black).text.toString())
        pop.requireView().findViewById<View>(R.id.black).performClick()
        ImServer.idleUntil { shadowOf(Looper.getMainLooper()).idle(); !ImChatApi.blacklisted(me, "p9") }
        assertFalse(ImChatApi.blacklisted(me, "p9"))

        // Report asks the hall to open the report page for that player.
        tap("p9", R.id.report)
        // the event goes out from the app's background scope
        ImServer.idleUntil { synchronized(events) { events.any { it.getString("type") == "openWeb" } } }
        val web = synchronized(events) { events.single { it.getString("type") == "openWeb" } }
        assertTrue(web.getString("data"), web.getString("data")!!.contains("targetPlayerId=p9"))

        tap("p9", R.id.cancel)
        collector.cancel()

        // A link with no player id: the server refuses to blacklist no one, and the pop says so.
        tap("", R.id.black)
        ImServer.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("no such player", ShadowToast.getTextOfLatestToast())
        assertFalse(ImChatApi.blacklisted(me, ""))
    }

    /** Opens the pop, taps [id] and waits until the screen closes. */
    private fun tap(playerId: String, id: Int) {
        val (activity, pop) = open(playerId)
        pop.requireView().findViewById<View>(id).performClick()
        ImServer.idleUntil { shadowOf(Looper.getMainLooper()).idle(); activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    private fun open(playerId: String): Pair<ImModuleCommunicationActivity, ContactsMoreActionPop> {
        // As SchemeParserActivity.openPlayerMore builds it.
        val intent = Intent(app, ImModuleCommunicationActivity::class.java)
            .putExtra("cmd", ImModuleCommunicationActivity.getShowPlayerMoreCmd())
            .putExtra("uri", Uri.parse("forestevo://playerMore?playerId=$playerId"))
        val activity = Robolectric.buildActivity(ImModuleCommunicationActivity::class.java, intent).setup().get()
        // the pop shows once the blacklist state came back from the server
        ImServer.idleUntil { shadowOf(Looper.getMainLooper()).idle(); activity.supportFragmentManager.fragments.any { it is ContactsMoreActionPop } }
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<ContactsMoreActionPop>().single()
    }
}
