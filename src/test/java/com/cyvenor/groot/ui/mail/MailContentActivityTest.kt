/*
 * Drives the mail detail screen against ApiServer. The test logs a player in on the server, adds
 * one mail with a single prop attachment and saves that login in LoginUser, so the screen's
 * requests carry the token. It then starts MailContentActivity with the mail's id and title, as
 * the list would, and waits for the AttachmentFragment's view. After that it checks the title, the
 * server's viewed mark and, once the take button is tapped, the prop on the account, the mail's
 * take state, the disabled received button and the RESULT_OK result carrying the mail id.
 */
package com.cyvenor.groot.ui.mail

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class MailContentActivityTest {
    /**
     * Polls [done] for up to 60 s of wall clock. Between checks it idles the main looper so posted
     * callbacks run, and sleeps 20 ms so background network threads can answer. On timeout, check
     * throws an IllegalStateException naming [what].
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun showsTheMailAndTakingTheAttachmentGivesItsPropsAndAnOkResult() {
        val server = ApiServer.start()
        com.cyvenor.groot.DeviceHost.attach()
        val token = server.login("13800138032")
        val account = server.tokens[token]!!
        val mail = server.addMail(account, "周末活动", "<p>活动奖励</p>", ApiServer.prop("1002", "钻石", 5))
        LoginUser.instance.saveLogin(RuntimeEnvironment.getApplication(), token,
            MgtvBaseUserInfo(playerId = account.playerId, token = token))

        // as the mail list opens it
        val intent = Intent(RuntimeEnvironment.getApplication(), MailContentActivity::class.java)
            .putExtra("mailId", mail.mailId).putExtra("mailTitle", mail.title)
        val activity = Robolectric.buildActivity(MailContentActivity::class.java, intent).setup().get()
        var attachment: AttachmentFragment? = null
        waitFor("the attachment part") {
            attachment = activity.supportFragmentManager.fragments.firstOrNull { it is AttachmentFragment } as AttachmentFragment?
            attachment?.view != null
        }
        assertEquals("周末活动", activity.findViewById<TextView>(R.id.title).text.toString())
        // The mail is the server's own record, so this checks the request the screen sent when it
        // opened.
        assertEquals(1, mail.viewState)

        val take = attachment!!.requireView().findViewById<TextView>(R.id.take)
        assertEquals(activity.getString(R.string.receive), take.text.toString())
        take.performClick()
        // Waits on both sides, the props on the server's account and the disabled button, because
        // they change at different moments.
        waitFor("the props taken") { account.props.isNotEmpty() && !take.isEnabled }
        assertEquals("1002", account.props[0].get("propId").asString)
        assertEquals(1, mail.takeState)
        assertEquals(activity.getString(R.string.received), take.text.toString())
        assertFalse(take.isEnabled)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(mail.mailId, shadowOf(activity).resultIntent.getIntExtra("mailId", 0))
    }
}
