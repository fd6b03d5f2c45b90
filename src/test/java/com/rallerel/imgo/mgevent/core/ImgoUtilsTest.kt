/*
 * Checks a set of shared utilities in one test: Md5Util, PreferencesUtil, the device id from
 * AppBaseInfoUtil, and NetworkUtil against the shadowed ConnectivityManager. It also checks the
 * module bus MgEventBusImp and filtering on a LiveEventBus channel. BaseApplication.setContext is
 * called before any utility runs. The parts share only the application context and the main
 * looper, which is idled once at the end to deliver live-bus posts.
 */
package com.rallerel.imgo.mgevent.core

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.collection.ArraySet
import com.rallerel.imgo.BaseApplication
import com.rallerel.imgo.liveeventbus.core.CommonEvent
import com.rallerel.imgo.liveeventbus.core.CommonEventFilter
import com.rallerel.imgo.liveeventbus.core.LiveEventBus
import com.rallerel.imgo.liveeventbus.core.LiveEventBusCore
import com.rallerel.imgo.liveeventbus.core.MgObserver
import com.rallerel.imgo.mgevent.base.MGBaseEvent
import com.rallerel.imgo.util.AppBaseInfoUtil
import com.rallerel.imgo.util.Md5Util
import com.rallerel.imgo.util.NetworkUtil
import com.rallerel.imgo.util.PreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * A minimal module-bus event whose module and event names are fixed strings.
 */
class PingEvent : MGBaseEvent(3, 7) {
    override fun getModuleName() = "test"
    override fun getEventName() = "ping"
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImgoUtilsTest {
    @Test
    fun utilitiesAsThePushModuleAndTheBusesUseThem() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setContext(app)

        // md5 of the push sign, prefs, and a device id that stays the same
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5Hex("abc"))
        PreferencesUtil.putString("k", "v")
        assertEquals("v", PreferencesUtil.getString("k", ""))
        val id = AppBaseInfoUtil.getUniqueId()
        assertTrue(id.isNotEmpty())
        // Clearing the cached field forces the next call to find the id again; an equal result
        // shows it does not change between calls.
        AppBaseInfoUtil.uniqueId = null
        assertEquals(id, AppBaseInfoUtil.getUniqueId())

        // connectivity follows the active network
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // A connected Wi-Fi network is made active, then replaced by a mobile one below.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        assertTrue(NetworkUtil.isWifiConnected()); assertFalse(NetworkUtil.isMobileConnected())
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        assertTrue(NetworkUtil.isMobileConnected()); assertFalse(NetworkUtil.isWifiConnected())

        // module bus: only MGBaseEvents are posted (subscribing needs greenrobot's Android "eventbus" artifact)
        val bus = MgEventBusImp()
        bus.post(PingEvent())
        // Posting anything other than an MGBaseEvent has to throw IllegalArgumentException; fail()
        // runs if it does not.
        try { bus.post("not an event"); fail() } catch (expected: IllegalArgumentException) {}

        // live event bus: the channel's filter lets only allowed modules through, on the main thread
        val seen = mutableListOf<String?>()
        val channel = LiveEventBus.getChannel(CommonEvent::class.java) as LiveEventBusCore.Channel<CommonEvent>
        channel.observeForever(object : MgObserver<CommonEvent>() {
            // The filter lets through only events from the "login" module.
            init { filter = CommonEventFilter().apply { allowedModules = ArraySet<String>().apply { add("login") } } }
            override fun onChanged(value: CommonEvent) { seen += value.action }
        })
        // Posted from a worker thread and joined, so the post has completed before the main looper
        // runs.
        Thread { channel.post(CommonEvent().apply { module = "login"; action = "in" }) }.apply { start(); join() }
        // This "pay" event is dropped by the filter.
        channel.post(CommonEvent().apply { module = "pay"; action = "paid" })
        shadowOf(Looper.getMainLooper()).idle()
        // Only the "login" event's action arrives, delivered when the main looper idles.
        assertEquals(listOf("in"), seen)
    }
}
