package com.cyvenor.groot.scheme

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.gameteam.GameTeamActivity
import com.cyvenor.groot.im.ui.contacts.IMContactsActivity
import com.cyvenor.groot.im.ui.g.GroupChatActivity
import com.cyvenor.groot.ui.ImModuleCommunicationActivity
import com.cyvenor.groot.ui.mail.MailContentActivity
import com.cyvenor.groot.ui.mail.MailListActivity
import com.cyvenor.groot.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer

/** forestevo:// links opened the way the system opens them: SchemeParserActivity started with the link as data. */
@RunWith(RobolectricTestRunner::class)
class SchemeParserActivityTest {
    /** The host's part a device does (Room's invalidation service, the default process, its providers). */
    @Before
    fun host() { com.cyvenor.groot.DeviceHost.attach() }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var account: ApiServer.Account

    @Before
    fun login() {
        val server = ApiServer.start().reset()
        val token = server.login("13800000001")
        account = server.tokens[token]!!
        LoginUser.getInstance().updateUserInfo(MgtvBaseUserInfo(playerId = account.playerId, token = token))
        AppStatus.appAlive = false
        SchemeChecker.setYoungMode(false)
    }

    @Test
    fun eachHostOpensItsScreen() {
        assertEquals(MailListActivity::class.java.name, open("forestevo://mail")!!.component!!.className)
        // A mail link shows that mail.
        val mail = ApiServer.start().addMail(account, "周末活动", "<p>活动奖励</p>")
        open("forestevo://mail?id=${mail.mailId}&title=hello")!!.let {
            assertEquals(MailContentActivity::class.java.name, it.component!!.className)
            val shown = Robolectric.buildActivity(MailContentActivity::class.java, it).setup().get()
            waitFor { shown.findViewById<android.widget.TextView>(com.cyvenor.groot.R.id.title).text.toString().takeIf { t -> t == "周末活动" } }
        }
        open("forestevo://contacts?pageIndex=1")!!.let {
            assertEquals(IMContactsActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getIntExtra("selectedPos", -1))
        }
        open("forestevo://preJoin?teamId=5")!!.let {
            assertEquals(GameTeamActivity::class.java.name, it.component!!.className)
            assertEquals("forestevo://preJoin?teamId=5", it.getStringExtra("jumpUrl"))
        }
        open("forestevo://playerMore?playerId=9")!!.let {
            assertEquals(ImModuleCommunicationActivity::class.java.name, it.component!!.className)
            assertEquals(ImModuleCommunicationActivity.getShowPlayerMoreCmd(), it.getStringExtra("cmd"))
        }
        // A chat room link opens the group chat of that room.
        open("forestevo://chatRoom?groupCode=12&imGroupId=g12")!!.let {
            assertEquals(GroupChatActivity::class.java.name, it.component!!.className)
            val route = it.getStringExtra("compose_dest_route")!!
            assertTrue(route, "groupCode=12" in route && "imGroupId=g12" in route)
        }
        assertEquals("market://details?id=${app.packageName}", open("forestevo://storeReview")!!.dataString)
        // The hall is not running yet: a mini app link goes through the splash with its parameters.
        open("forestevo://miniapp?appid=mghlcd3ct8jubsutu&path=pages/shop&from=h5")!!.let {
            assertEquals(SplashActivity::class.java.name, it.component!!.className)
            assertEquals("pages/shop", it.getStringExtra("path"))
            assertEquals("h5", it.getStringExtra("from"))
        }
        // Links of other schemes land on the home page.
        assertEquals(SplashActivity::class.java.name, open("https://h5.example/x")!!.component!!.className)
    }

    @Test
    fun pushLinksRunOnceTheHallIsAliveAndYoungModeKeepsLinksOut() {
        // The hall is up with another screen over it.
        AppStatus.appAlive = true
        repeat(2) { Robolectric.buildActivity(Activity::class.java).setup() }
        val payload = """{"type":2,"content":"forestevo://push/contacts?pageIndex=2"}"""
        // The server reports young mode: the link is not followed.
        account.youngMode = true
        assertNull(open("forestevo://push", payload))
        assertTrue(SchemeChecker.isYoungMode())

        account.youngMode = false
        assertNull(open("forestevo://push", payload))
        // The push job runs a moment later, once the hall is alive.
        val started = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(IMContactsActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("selectedPos", -1))
    }

    @Test
    fun aPartyLinkFromTheHallForARoomThatIsGoneTellsTheHallTheJoinFailed() {
        val (_, _, jsCore) = com.cyvenor.groot.third.diana.startHall()
        // The hall's start reset the server: the player logs in again.
        login()
        AppStatus.appAlive = true
        // What the host tells the hall, on the channel the hall's view listens on.
        val told = java.util.concurrent.CopyOnWriteArrayList<android.os.Bundle>()
        com.cyvenor.diana.sdk.main.MiniAppProcess.getInstance().getRuntime("mghlcd3ct8jubsutu").ipcClient.messageWork
            .registerListener(object : com.cyvenor.diana.sdk.main.n.msg.DianaAcrossMessageWork.AcrossListener {
                override fun onCalled(obj: Any?) { (obj as? android.os.Bundle)?.let { told += it } }
            })
        // The hall routes to the party link of a room the server no longer has; the router opens it.
        jsCore.invokeHandler("routeToNative", """{"url":"forestevo://party?roomId=404"}""", "9")
        val proxy = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == com.cyvenor.diana.remote.open.DianaProxyActivity::class.java.name } }
        Robolectric.buildActivity(com.cyvenor.diana.remote.open.DianaProxyActivity::class.java, proxy).setup()
        val link = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.dataString == "forestevo://party?roomId=404" } }
        val activity = Robolectric.buildActivity(SchemeParserActivity::class.java, Intent(link).setClass(app, SchemeParserActivity::class.java)).setup().get()
        waitFor { activity.isFinishing.takeIf { it } }
        // The pre-check refuses the room: the hall is told the join failed, with the server's reason.
        val report = org.json.JSONObject(waitFor { told.firstOrNull { it.getString("action") == "router_to_native_msg" } }.getString("data")!!)
        assertEquals(-1, report.getInt("errCode"))
        assertEquals("房间不存在", report.getString("errMsg"))
    }

    private fun open(link: String, payload: String? = null): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, SchemeParserActivity::class.java)
        payload?.let { intent.putExtra("payload", it) }
        val activity = Robolectric.buildActivity(SchemeParserActivity::class.java, intent).setup().get()
        waitFor { activity.isFinishing.takeIf { it } }
        return shadowOf(app).nextStartedActivity
    }

    private fun <T> waitFor(find: () -> T?): T {
        repeat(1200) {
            shadowOf(Looper.getMainLooper()).idle()
            find()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}
