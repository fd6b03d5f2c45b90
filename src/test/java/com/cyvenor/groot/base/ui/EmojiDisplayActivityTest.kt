package com.cyvenor.groot.base.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.base.R
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.ApiServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EmojiDisplayActivityTest {

    @Test
    fun pickerShowsTheCachedPacksAndReturnsTheTappedEmoji() {
        // the packs come the way the app gets them: the player's packs, then the pack file into Room
        ApiServer.start().reset()
        val app = RuntimeEnvironment.getApplication()
        com.cyvenor.groot.DeviceHost.attach(app)
        val db = AppDatabase.getInstance(app)
        runBlocking(Dispatchers.IO) { GrootBaseCacheData.loadUserEmojiPackExpired(); GrootBaseCacheData.loadEmojiResource() }
        await { runBlocking(Dispatchers.IO) { db.emojiPackDao().queryPack("pk_vip") } != null }

        // the hall's showEmojiInputModal intent
        val activity = Robolectric.buildActivity(
            EmojiDisplayActivity::class.java,
            Intent().putExtra("params", """{"packCodes":["pk_basic","pk_vip"]}""")
        ).setup().get()
        val panel = activity.requireViewById<EmojiContainerPanel>(R.id.emoji_panel)
        var smile: View? = null
        await {
            smile = find(panel) { it.id == R.id.img_container && (it.findViewById<TextView>(R.id.tv_name)?.text == "微笑") }
            smile != null
        }
        assertEquals(2, panel.requireViewById<TabLayout>(R.id.tab).tabCount)
        smile!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val emoji = JSONObject(shadowOf(activity).resultIntent.getStringExtra("data")!!)
        assertEquals("e_smile", emoji.getString("emojiCode"))
        assertEquals("pk_basic", emoji.getString("packCode"))
    }

    @Test
    fun aStartWithoutNetworkStillShowsThePacksSavedBefore() {
        val api = ApiServer.start().reset()
        val app = RuntimeEnvironment.getApplication()
        com.cyvenor.groot.DeviceHost.attach(app)
        val db = AppDatabase.getInstance(app)
        runBlocking(Dispatchers.IO) { GrootBaseCacheData.loadUserEmojiPackExpired(); GrootBaseCacheData.loadEmojiResource() }
        await { runBlocking(Dispatchers.IO) { db.emojiPackDao().queryPack("pk_vip") } != null }

        // the next start (memory fresh) can't reach the API: the packs come from what was saved
        GrootBaseCacheData.expireTimes.clear()
        val closed = java.net.ServerSocket(0).use { it.localPort }
        api.forward("fevo.api.cyvenor.com", closed).forward("fevo-beta.api.cyvenor.com", closed)
        runBlocking(Dispatchers.IO) { GrootBaseCacheData.loadUserEmojiPackExpired(); GrootBaseCacheData.loadEmojiResource() }
        val activity = Robolectric.buildActivity(
            EmojiDisplayActivity::class.java,
            Intent().putExtra("params", """{"packCodes":["pk_basic","pk_vip"]}""")
        ).setup().get()
        val tabs = activity.requireViewById<EmojiContainerPanel>(R.id.emoji_panel).requireViewById<TabLayout>(R.id.tab)
        await { tabs.tabCount == 2 }
        assertEquals(2, tabs.tabCount)
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20)
        }
    }
}
