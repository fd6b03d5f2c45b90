package com.cyvenor.groot.ui.mail

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.drawPng
import com.cyvenor.groot.scheme.SchemeParserActivity
import com.cyvenor.groot.voice.tapOnScreen
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.ApiServer
import java.io.File

/** One sandbox for the class (its servers are bound once a JVM): a phone's screen, drawn as it shows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MailListActivityTest {
    /** The host's part a device does (Room's invalidation service, the default process, its providers). */
    @Before
    fun host() { com.cyvenor.groot.DeviceHost.attach() }

    /**
     * Polls [done] for up to 60 s, idling the main looper and sleeping 20 ms between checks; it
     * fails with an IllegalStateException naming [what].
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The login lives in a process-wide singleton: later tests in this JVM start logged out. */
    @After
    fun forgetTheLogin() {
        LoginUser.instance.token = ""
        LoginUser.instance.userInfo = null
    }

    @Test
    fun listsTheServersMailsAndOpeningOneMarksItRead() {
        val server = ApiServer.start()
        val token = server.login("13800138031")
        val account = server.tokens[token]!!
        server.addMail(account, "周末活动", "活动奖励", ApiServer.prop("1002", "钻石", 5))
        LoginUser.instance.saveLogin(RuntimeEnvironment.getApplication(), token,
            MgtvBaseUserInfo(playerId = account.playerId, token = token))

        val activity = Robolectric.buildActivity(MailListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.mail_recycler_view)
        // Two rows: the mail added above plus the account's welcome mail.
        waitFor("the mail page") { (list.adapter?.itemCount ?: 0) == 2 }
        // measure(0, 0) is UNSPECIFIED in both axes; the layout call is what creates the view
        // holders, so findViewHolderForAdapterPosition below returns non-null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("周末活动", first.findViewById<TextView>(R.id.mail_title).text.toString())

        first.findViewById<android.view.View>(R.id.mail_background).performClick()
        // account.mails[0] is the mail just added, which is the row tapped; the welcome mail at
        // index 1 must stay unread (checked below).
        waitFor("the mail read on the server") { account.mails[0].viewState == 1 }
        // Robolectric records the start instead of launching MailContentActivity, so the intent
        // can be read back.
        assertEquals(MailContentActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(0, account.mails[1].viewState)
    }

    /** Opens the list as the forestevo://mail link does, through the scheme router. */
    private fun openFromLink(): MailListActivity {
        val app = RuntimeEnvironment.getApplication()
        // setClass sends the VIEW intent straight to the router instead of resolving it through
        // intent filters.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("forestevo://mail")).setClass(app, SchemeParserActivity::class.java)
        Robolectric.buildActivity(SchemeParserActivity::class.java, link).setup()
        var started: Intent? = null
        // nextStartedActivity hands out each recorded start once, so it is polled until the router
        // has started something.
        waitFor("the mail list started") { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(MailListActivity::class.java.name, started!!.component!!.className)
        // The list is built from the router's own intent, so any extras the router adds reach the
        // screen.
        return Robolectric.buildActivity(MailListActivity::class.java, started).setup().get()
    }

    @Test
    fun aPageWithUntakenAttachmentsOffersTakeAllWhichTakesThem() {
        val server = ApiServer.start()
        val token = server.login("13800138033")
        val account = server.tokens[token]!!
        // Beside the welcome mail's gift.
        server.addMail(account, "周末活动", "活动奖励", ApiServer.prop("1002", "钻石", 5))
        LoginUser.instance.saveLogin(RuntimeEnvironment.getApplication(), token,
            MgtvBaseUserInfo(playerId = account.playerId, token = token))

        val activity = openFromLink()
        val takeAll = activity.findViewById<TextView>(R.id.right_view)
        // Waits for a laid-out, visible title bar, so the view has a real size before it is
        // tapped.
        waitFor("take-all shown") { takeAll.isShown && takeAll.width > 0 }
        assertEquals(activity.getString(R.string.taked_by_one_key), takeAll.text.toString())
        tapOnScreen(takeAll)
        waitFor("the attachments taken") { account.mails.all { it.takeState == 1 } }
        // The welcome mail's prop 1001 and the added mail's 1002 must both reach the account.
        assertEquals(setOf("1001", "1002"), account.props.map { it.get("propId").asString }.toSet())
    }

    /** The title bar's back arrow, title and take-all lie apart: a tap on the arrow closes the list and takes nothing. */
    @Test
    fun theBackArrowClosesTheListAndTakesNothing() {
        val server = ApiServer.start()
        val token = server.login("13800138035")
        val account = server.tokens[token]!!
        LoginUser.instance.saveLogin(RuntimeEnvironment.getApplication(), token,
            MgtvBaseUserInfo(playerId = account.playerId, token = token))

        val activity = openFromLink()
        val takeAll = activity.findViewById<TextView>(R.id.right_view)
        val list = activity.findViewById<RecyclerView>(R.id.mail_recycler_view)
        // Also waits for list rows, so the picture drawn next shows a filled page.
        waitFor("the page with take-all") { takeAll.isShown && takeAll.width > 0 && list.childCount > 0 }
        // Writes the drawn window to target/mail-list.png, which needs the native graphics mode
        // set on the class.
        drawPng(File("target/mail-list.png"), activity.window.decorView)
        assertEquals(activity.getString(R.string.mail_sys), activity.findViewById<TextView>(R.id.title).text.toString())

        tapOnScreen(activity.findViewById(R.id.left_view))
        waitFor("the list closed") { activity.isFinishing }
        // single(): only the welcome mail exists here, and it must stay untaken.
        assertEquals(0, account.mails.single().takeState)
    }

    @Test
    fun aTokenTheServerHasExpiredLogsThePlayerOut() {
        val server = ApiServer.start()
        val token = server.login("13800138032")
        LoginUser.instance.saveLogin(RuntimeEnvironment.getApplication(), token,
            MgtvBaseUserInfo(playerId = server.tokens[token]!!.playerId, token = token))
        // The server has since expired the token.
        server.expire(token)

        // The screen's first request carries the expired token; the test expects the screen to
        // clear LoginUser's token and show the toast.
        Robolectric.buildActivity(MailListActivity::class.java).setup()
        waitFor("the logout") { LoginUser.instance.token.isEmpty() }
        assertEquals("登录凭证已过期，请重新登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun scrollingToTheEndOfTheListLoadsTheNextPageAndRowsShowTheirDate() {
        val server = ApiServer.start()
        val token = server.login("13800138034")
        val account = server.tokens[token]!!
        // 24 added mails plus the welcome mail make 25 in all: the first page holds 20 and the
        // second the remaining 5.
        repeat(24) { server.addMail(account, "通知$it", "内容") }
        LoginUser.instance.saveLogin(RuntimeEnvironment.getApplication(), token,
            MgtvBaseUserInfo(playerId = account.playerId, token = token))

        val activity = Robolectric.buildActivity(MailListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.mail_recycler_view)
        waitFor("the first page") { list.adapter?.itemCount == 20 }
        val exactly = { px: Int -> android.view.View.MeasureSpec.makeMeasureSpec(px, android.view.View.MeasureSpec.EXACTLY) }
        // A 600 px tall viewport shows only part of the 20 rows, so the scroll below has somewhere
        // to go.
        list.measure(exactly(1080), exactly(600)); list.layout(0, 0, 1080, 600) // a screen that shows part of the page
        // Mails sent today are dated so.
        assertEquals("今天", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.mail_date).text.toString())

        // A scroll far past the end stops at the last row, and reaching that row is what loads
        // page two.
        list.scrollBy(0, 100_000)
        waitFor("the second page") { list.adapter?.itemCount == 25 }
        // The welcome mail, the oldest, ends up last, at index 24.
        assertEquals("欢迎来到森林进化", (list.adapter as com.drake.brv.BindingAdapter).getModel<com.cyvenor.groot.bean.MailItem>(24).mailTitle)
    }
}
