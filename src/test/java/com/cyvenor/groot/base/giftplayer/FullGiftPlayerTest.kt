/*
 * Plays gift effects through IMMediatorImpl.showGiftPanel on a FragmentActivity and checks that
 * they play in order and that a missing file ends in an error. Gift rows are first written into
 * Room from the stub server's props file, plus a g_gone row whose effect file does not exist. The
 * FullGiftPlayer kept as a tag on the content view reports each finished effect through its
 * callback. await polls the main looper until the expected count arrives.
 */
package com.cyvenor.groot.base.giftplayer

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cyvenor.groot.IMMediatorImpl
import com.cyvenor.groot.arch.R
import com.cyvenor.groot.arch.base.getContentView
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResourceInfo
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer
import stubs.server.BaseResApi
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FullGiftPlayerTest {

    @Test
    fun giftEffectsPlayOneAfterAnotherOverThePageAndAMissingFileFails() {
        ApiServer.start().reset()
        val app = RuntimeEnvironment.getApplication()
        com.cyvenor.groot.DeviceHost.attach(app)
        val db = AppDatabase.getInstance(app)
        runBlocking(Dispatchers.IO) {
            // the gift rows as GrootBaseCacheData stores them from the server's props file
            JsonParser.parseString(String(BaseResApi.files["/res/props/gift_v1.json"]!!)).asJsonObject.entrySet().forEach {
                // Each top-level key of the props JSON becomes a gift row keyed by that key, with
                // its object as the payload.
                db.resourceInfoDao().insertResource(ResourceInfo(it.key, "gift", it.value))
            }
            db.resourceInfoDao().insertResource(ResourceInfo("g_gone", "gift",
                JsonParser.parseString("""{"propID":"g_gone","effectUrl":"https://cdn.example/res/effect/gone.mp4"}""")))
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val played = mutableListOf<String>()
        // the gift panel's entry: one player kept on the page's content view
        val mediator = IMMediatorImpl()
        mediator.showGiftPanel(activity, "g_svga")
        // The player exists once the first showGiftPanel has run; its callback is set before the
        // looper is idled, so the first effect's end is still recorded.
        val player = activity.getContentView()!!.getTag(R.id.gift_full_effect_view_tag) as FullGiftPlayer
        // Each end is recorded as the file name plus whether no error came, giving for example
        // g_svga.svga:true or gone.mp4:false.
        player.callback = { url, e -> played += url.substringAfterLast('/') + ":" + (e == null) }
        await { played.size == 1 }
        mediator.showGiftPanel(activity, "g_vap")
        // Each call waits for its own effect to end before the next one starts, so the list shows
        // the order of single plays.
        await { played.size == 2 }
        mediator.showGiftPanel(activity, "g_gone")
        await { played.size == 3 }
        assertEquals(listOf("g_svga.svga:true", "g_vap.mp4:true", "gone.mp4:false"), played)
        // every effect view is taken off the page when it ends
        assertFalse(player.hasEffectView())
    }

    /**
     * Polls done every 100 ms of looper time plus a 20 ms sleep, for up to a minute of wall-clock
     * time; on timeout it returns quietly and leaves the assertions to fail.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20)
        }
    }
}
