package com.cyvenor.groot.im

import android.app.Application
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
import android.content.ComponentName
import androidx.room.MultiInstanceInvalidationService

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionListTest {
    @After
    fun tearDown() = ImServer.close()

    @OptIn(androidx.room.ExperimentalRoomApi::class)
    @Test
    fun sessionListShowsTheRecentChatWithItsLastMessage() {
        val server = stubs.server.ImServer.start().reset()
        stubs.server.ApiServer.start()
        // n2 wrote to n1 while n1 was away: the pull after login makes it a recent session.
        server.push("n1", ImServer.msg(0, "n2", "n1", 1, "are you there?", 6001, 1_700_000_000_100L).toByteArray())
        ImServer.login("n1")
        ImServer.idleUntil { com.cyvenor.im.sdk.manager.MgImSdk.getInstance().isLoginStatus }

        // Room's multi-process invalidation service cannot be bound here.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, MultiInstanceInvalidationService::class.java))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ViewModelProvider(activity)[MessageListViewModel::class.java].db =
            AppDatabase.getInstance(RuntimeEnvironment.getApplication())
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MessageListFragment.newInstance()).commitNow()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_session)
        ImServer.idleUntil {
            shadowOf(Looper.getMainLooper()).idle()
            rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
            rv.adapter?.itemCount == 1 && rv.childCount == 1
        }
        val row = rv.getChildAt(0)
        assertEquals("are you there?", row.findViewById<TextView>(R.id.tv_msg).text.toString())
        assertEquals("1", row.findViewById<TextView>(R.id.tv_unread_no).text.toString())

        // A long press offers to delete the chat; once confirmed it is gone, also after the list reloads.
        row.findViewById<android.view.View>(R.id.content).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<MessageListFragment>().single()
        val pop = fragment.childFragmentManager.fragments.filterIsInstance<com.cyvenor.groot.im.ui.DelSessionPop>().single()
        pop.requireView().findViewById<android.view.View>(R.id.positive_btn).performClick()
        ImServer.idleUntil { shadowOf(Looper.getMainLooper()).idle(); rv.adapter?.itemCount == 0 }
        fragment.checkFragmentVisible()
        ImServer.idle()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, rv.adapter?.itemCount)
    }
}
