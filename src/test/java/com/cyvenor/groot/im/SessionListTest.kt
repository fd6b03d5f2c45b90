/*
 * Drives the chat session list against the stub IM and API servers. Each test queues offline
 * messages for n1 on the stub server, then openList logs n1 in and hosts MessageListFragment in a
 * bare FragmentActivity until the list holds the expected number of rows. rows idles the main
 * looper and lays the RecyclerView out by hand so its row views can be read in order. tearDown
 * closes the SDK-side ImServer after each test.
 */
package com.cyvenor.groot.im

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.im.ui.MessageListFragment
import com.cyvenor.groot.im.vm.MessageListViewModel
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

/**
 * Runs under a plain Application rather than the manifest's, so the setup comes from what openList
 * itself does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@OptIn(androidx.room.ExperimentalRoomApi::class)
class SessionListTest {
    @After
    fun tearDown() = ImServer.close()

    @Test
    fun sessionListShowsTheRecentChatWithItsLastMessage() {
        val server = stubs.server.ImServer.start().reset()
        stubs.server.ApiServer.start()
        // n2 wrote to n1 while n1 was away: the pull after login makes it a recent session.
        server.push("n1", ImServer.msg(0, "n2", "n1", 1, "are you there?", 6001, 1_700_000_000_100L).toByteArray())
        // openList(1) waits until exactly one row shows, so the pushed message has been pulled and
        // stored as a session by then.
        val (activity, rv) = openList(1)
        val row = rv.getChildAt(0)
        assertEquals("are you there?", row.findViewById<TextView>(R.id.tv_msg).text.toString())
        // The badge counts the single unread message that was pushed.
        assertEquals("1", row.findViewById<TextView>(R.id.tv_unread_no).text.toString())
        // The chat is named by the peer's nickname.
        assertEquals("nick-n2", row.findViewById<TextView>(R.id.nickname).text.toString())

        // A long press offers to delete the chat; once confirmed it is gone, also after the list reloads.
        row.findViewById<android.view.View>(R.id.content).performLongClick()
        // Idling lets the delete pop reach the fragment's child manager; single() fails if there
        // is none or more than one.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<MessageListFragment>().single()
        val pop = fragment.childFragmentManager.fragments.filterIsInstance<com.cyvenor.groot.im.ui.DelSessionPop>().single()
        pop.requireView().findViewById<android.view.View>(R.id.positive_btn).performClick()
        // Each check idles the main looper, so posted list updates land before the count is read.
        ImServer.idleUntil { shadowOf(Looper.getMainLooper()).idle(); rv.adapter?.itemCount == 0 }
        // checkFragmentVisible reloads the list; the idles after it let that reload finish, so the
        // final count is the reloaded one.
        fragment.checkFragmentVisible()
        ImServer.idle()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, rv.adapter?.itemCount)
    }

    @Test
    fun swipeMenuPinsAChatOnTopAndUnpinsItBackByTime() {
        val server = stubs.server.ImServer.start().reset()
        stubs.server.ApiServer.start()
        // The timestamps 100 and 200 put n3's chat, with "newer", above n2's chat, with "older".
        server.push("n1", ImServer.msg(0, "n2", "n1", 1, "older", 6001, 1_700_000_000_100L).toByteArray())
        server.push("n1", ImServer.msg(0, "n3", "n1", 1, "newer", 6002, 1_700_000_000_200L).toByteArray())
        val (activity, rv) = openList(2)
        assertEquals(listOf("newer", "older"), rows(rv))

        // The older chat's swipe menu pins it: it goes on top, is marked on the server and stays on top on reload.
        rv.getChildAt(1).findViewById<View>(R.id.tv_top).performClick()
        // Waits for both the server mark and the new order, since the request and the list update
        // land separately.
        ImServer.idleUntil { server.marks["n1"].orEmpty().isNotEmpty() && rows(rv) == listOf("older", "newer") }
        assertEquals(listOf("older", "newer"), rows(rv))
        // The pinned row's button now offers to unpin.
        assertEquals("取消置顶", rv.getChildAt(0).findViewById<TextView>(R.id.tv_top).text.toString())
        activity.supportFragmentManager.fragments.filterIsInstance<MessageListFragment>().single().checkFragmentVisible()
        ImServer.idle()
        assertEquals(listOf("older", "newer"), rows(rv))

        // Unpinned, it goes back below the newer chat.
        rv.getChildAt(0).findViewById<View>(R.id.tv_top).performClick()
        // Unpinning clears n1's marks on the server, and the order falls back to time.
        ImServer.idleUntil { server.marks["n1"].orEmpty().isEmpty() && rows(rv) == listOf("newer", "older") }
        assertEquals(listOf("newer", "older"), rows(rv))
    }

    @Test
    fun pictureRowReadsAsAPicture() {
        val server = stubs.server.ImServer.start().reset()
        stubs.server.ApiServer.start()
        val picture = ImServer.msg(0, "n2", "n1", 1, """{"imgUrl":"https://images.example/im/p.png","imgWidth":64,"imgHeight":16}""", 6001, 1_700_000_000_100L)
        // Content type 4 marks the JSON as a picture, so the row shows the placeholder rather than
        // the JSON text.
        server.push("n1", picture.toBuilder().setContentType(4).build().toByteArray())
        val (activity, rv) = openList(1)
        assertEquals(listOf("[图片]"), rows(rv))
        com.cyvenor.groot.voice.layOutWindow(activity.window.decorView)
        // Writes the laid-out window to a PNG under target.
        com.cyvenor.groot.drawPng(java.io.File("target/im-list-picture-row.png"), activity.window.decorView)
    }

    private fun rows(rv: RecyclerView): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        // Measuring with zero specs and laying out to 1080x1920 attaches the rows, so getChildAt
        // returns them top to bottom.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_msg).text.toString() }
    }

    /** Logs n1 in and shows the session list until it holds [count] rows. */
    private fun openList(count: Int): Pair<FragmentActivity, RecyclerView> {
        ImServer.login("n1")
        ImServer.idleUntil { com.cyvenor.im.sdk.manager.MgImSdk.getInstance().isLoginStatus }
        val app = RuntimeEnvironment.getApplication()
        com.cyvenor.groot.DeviceHost.attach(app)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The database goes into the activity's view model before the fragment is committed.
        ViewModelProvider(activity)[MessageListViewModel::class.java].db = AppDatabase.getInstance(app)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MessageListFragment.newInstance()).commitNow()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_session)
        // Checks both the adapter count and the laid-out children, since the adapter can hold rows
        // before they are laid out.
        ImServer.idleUntil { rv.adapter?.itemCount == count && rows(rv).size == count }
        return activity to rv
    }
}
