/*
 * Tests EmojiDisplayActivity, the emoji picker. Each test starts the stub ApiServer, attaches
 * DeviceHost and loads packs as the app does, first loadUserEmojiPackExpired and then
 * loadEmojiResource. It waits until Room holds the last pack, then opens the activity with a
 * packCodes param and waits for the panel to fill. The tests check the tapped emoji's result, a
 * start without network served from what Room saved, and that pages and title rows bound a second
 * time don't add their decoration or tags twice. pickerWithPacks puts a generated pack file on
 * BaseResApi, so a test can choose how many packs and emojis there are.
 */
package com.cyvenor.groot.base.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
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
import stubs.server.BaseResApi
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
        // The player's packs are loaded first and the pack file after them, in the same order the
        // app uses.
        runBlocking(Dispatchers.IO) { GrootBaseCacheData.loadUserEmojiPackExpired(); GrootBaseCacheData.loadEmojiResource() }
        // The picker reads packs from Room, so the test polls until the pk_vip row exists before
        // opening it.
        await { runBlocking(Dispatchers.IO) { db.emojiPackDao().queryPack("pk_vip") } != null }

        // the hall's showEmojiInputModal intent
        val activity = Robolectric.buildActivity(
            EmojiDisplayActivity::class.java,
            Intent().putExtra("params", """{"packCodes":["pk_basic","pk_vip"]}""")
        ).setup().get()
        val panel = activity.requireViewById<EmojiContainerPanel>(R.id.emoji_panel)
        var smile: View? = null
        await {
            // Emoji cells share the id img_container and are told apart by their name text.
            smile = find(panel) { it.id == R.id.img_container && (it.findViewById<TextView>(R.id.tv_name)?.text == "微笑") }
            smile != null
        }
        // One tab for each of the two pack codes passed in params.
        assertEquals(2, panel.requireViewById<TabLayout>(R.id.tab).tabCount)
        smile!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val emoji = JSONObject(shadowOf(activity).resultIntent.getStringExtra("data")!!)
        assertEquals("e_smile", emoji.getString("emojiCode"))
        // The result names both the emoji and the pack it came from.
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
        // Binding port 0 gets a free port, and closing the socket at the end of use leaves nothing
        // listening there, so connections to it are refused.
        val closed = java.net.ServerSocket(0).use { it.localPort }
        // Both API hosts are forwarded to that closed port, so every API call in the loads below
        // fails.
        api.forward("fevo.api.cyvenor.com", closed).forward("fevo-beta.api.cyvenor.com", closed)
        runBlocking(Dispatchers.IO) { GrootBaseCacheData.loadUserEmojiPackExpired(); GrootBaseCacheData.loadEmojiResource() }
        val activity = Robolectric.buildActivity(
            EmojiDisplayActivity::class.java,
            Intent().putExtra("params", """{"packCodes":["pk_basic","pk_vip"]}""")
        ).setup().get()
        val tabs = activity.requireViewById<EmojiContainerPanel>(R.id.emoji_panel).requireViewById<TabLayout>(R.id.tab)
        // The two tabs can only come from the rows Room kept from the first load.
        await { tabs.tabCount == 2 }
        assertEquals(2, tabs.tabCount)
    }

    @Test
    fun pagesBoundAgainAfterSwipingAcrossManyPacksSpaceTheirEmojisOnce() {
        // more packs than the pager keeps bound, so the pages of the first ones are bound again
        val panel = pickerWithPacks(13, 4)
        val pager = panel.requireViewById<ViewPager2>(R.id.viewPager2)
        // ViewPager2's first child is its inner RecyclerView, and each child of that is one page's
        // emoji grid.
        val pages = pager.getChildAt(0) as RecyclerView
        // The test jumps to the last tab and back to the first, and each time waits until the
        // pager is idle on that tab and the page has a bound holder.
        for (tab in listOf(12, 0)) {
            panel.requireViewById<TabLayout>(R.id.tab).getTabAt(tab)!!.select()
            await { pager.currentItem == tab && pager.scrollState == ViewPager2.SCROLL_STATE_IDLE && pages.findViewHolderForAdapterPosition(tab) != null }
        }
        // Each bound page grid must carry exactly one item decoration; a bind that adds one each
        // time would leave 2 here.
        for (i in 0 until pages.childCount) assertEquals(1, (pages.getChildAt(i) as RecyclerView).itemDecorationCount)
    }

    @Test
    fun aPackTitleScrolledAwayAndBackShowsItsTagsOnce() {
        // One pack of 60 emojis; grid is the first page's RecyclerView.
        val grid = pickerWithPacks(1, 60).requireViewById<ViewPager2>(R.id.viewPager2).let { pager ->
            await { (pager.getChildAt(0) as RecyclerView).childCount > 0 }
            (pager.getChildAt(0) as RecyclerView).getChildAt(0) as RecyclerView
        }
        await { grid.childCount > 0 }
        // Scrolling 100000 px down goes far past the end, so the title row at position 0 is
        // recycled; scrolling back binds it again.
        grid.scrollBy(0, 100_000)
        ShadowLooper.idleMainLooper()
        grid.scrollBy(0, -100_000)
        ShadowLooper.idleMainLooper()
        // The title row holds two tag views, one each for the "新,热" tags.
        assertEquals(2, grid.findViewHolderForAdapterPosition(0)!!.itemView.requireViewById<ViewGroup>(R.id.tags_container).childCount)
    }

    /** The player owns [count] packs of [each] emojis (tagged 新 and 热), loaded as the app loads them; returns the picker's panel once its pages are set. */
    private fun pickerWithPacks(count: Int, each: Int): EmojiContainerPanel {
        ApiServer.start().reset()
        val codes = (1..count).map { "pk_$it" }
        // Every generated pack is marked as owned by the player, with the value -1L.
        codes.forEach { BaseResApi.playerPacks[it] = -1L }
        // The pack file is a JSON array with one pack per code, each tagged "新,热" and holding
        // emojis numbered 1 to each, with codes such as pk_1_1.
        BaseResApi.put("/res/emoji/emoji_v1.json", codes.joinToString(",", "[", "]") { p ->
            """{"packCode":"$p","packName":"$p","sort":1,"packUrl":"${BaseResApi.CDN}/$p.zip","tags":"新,热","emojiList":[""" +
                (1..each).joinToString(",") { """{"emojiCode":"${p}_$it","emojiName":"$it","sort":$it,"emojiUrl":"https://images.example/$p$it.png","emojiCoverUrl":"https://images.example/$p$it.png","packCode":"$p"}""" } + "]}"
        })
        val app = RuntimeEnvironment.getApplication()
        com.cyvenor.groot.DeviceHost.attach(app)
        val db = AppDatabase.getInstance(app)
        runBlocking(Dispatchers.IO) { GrootBaseCacheData.loadUserEmojiPackExpired(); GrootBaseCacheData.loadEmojiResource() }
        // The packs are loaded in order, so the last code's row appears last.
        await { runBlocking(Dispatchers.IO) { db.emojiPackDao().queryPack(codes.last()) } != null }
        val params = JSONObject().put("packCodes", org.json.JSONArray(codes)).toString()
        val activity = Robolectric.buildActivity(EmojiDisplayActivity::class.java, Intent().putExtra("params", params)).setup().get()
        val panel = activity.requireViewById<EmojiContainerPanel>(R.id.emoji_panel)
        // The panel's pages are set once the pager has an adapter.
        await { panel.requireViewById<ViewPager2>(R.id.viewPager2).adapter != null }
        return panel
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
