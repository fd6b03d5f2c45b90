/*
 * Exercises the Room database AppDatabase and the SPUtil preferences under BaseApp. Props, emoji
 * packs and group members are written and read back through the DAOs, and the database file name
 * is checked. GrootBaseCacheData downloads props, emoji packs and peerage levels from the stub
 * ApiServer into the same tables. Database calls run on Dispatchers.IO inside runBlocking, off the
 * main thread, and every test takes the database from AppDatabase.getInstance.
 */
package com.cyvenor.groot.arch.database

import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.base.GrootBaseCacheData
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class AppDatabaseTest {

    @Test
    fun propsAndEmojiPacksAreStoredInGrootDbAndReadBack() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val db = AppDatabase.getInstance(app)
        withContext(Dispatchers.IO) {
            // Stores a gift prop row for pid p1 whose JSON payload getByPid returns, so the url
            // field can be read back.
            db.resourceInfoDao.insertResource(
                ResourceInfo("p1", "gift", JsonObject().apply { addProperty("url", "https://cdn.example/p1.svga") })
            )
            // replaceAllPacks stores the pack with its emoji list, so queryEmojis("pk") later
            // returns just e1.
            db.emojiPackDao().replaceAllPacks(listOf(
                EmojiPack("pk", "pack", 1, "https://cdn.example/pk.json", null, scene = 1,
                    emojiList = listOf(Emoji("e1", "smile", 1, "u", "c", "pk")))
            ))
        }
        val value = withContext(Dispatchers.IO) { db.resourceInfoDao().getByPid("p1") }
        assertEquals("https://cdn.example/p1.svga", value?.asJsonObject?.get("url")?.asString)
        val emojis = withContext(Dispatchers.IO) { db.emojiPackDao().queryEmojis("pk") }
        assertEquals(listOf("e1"), emojis?.map { it.emojiCode })
        assertEquals("groot-db", db.openHelper.databaseName)
    }

    @Test
    fun storedGroupMembersAreNotReportedAsStillToFetch() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val db = AppDatabase.getInstance(app)
        val missing = withContext(Dispatchers.IO) {
            // Stores members p1 and p2; of the three ids asked about, only p3 has no row, so it
            // alone is reported.
            db.groupMemberUserDao().insertUsers(listOf(GroupMemberUser(null, "ann", "p1"), GroupMemberUser(null, "bob", "p2")))
            db.groupMemberUserDao().queryNotCachedPlayerIds(listOf("p1", "p2", "p3"))
        }
        assertEquals(listOf("p3"), missing)
    }

    @Test
    fun spUtilKeepsTypedValues() {
        val app = RuntimeEnvironment.getApplication()
        // The boolean and string values come back typed through both the getShareData and get
        // forms.
        SPUtil.putShareData(app, "_agree_privacy", true)
        SPUtil.put(app, "token", "t1")
        assertEquals(true, SPUtil.getShareData(app, "_agree_privacy", false))
        assertEquals("t1", SPUtil.get(app, "token", ""))
        // After removal, getShareData falls back to the given default "".
        SPUtil.removeShareData(app, "token")
        assertEquals("", SPUtil.getShareData(app, "token", ""))
    }

    @Test
    fun cacheDataDownloadsPropsEmojiPacksAndPeerageFromTheServerIntoRoom() {
        // The stub server is started and reset, and DeviceHost attached, before any download runs.
        ApiServer.start().reset()
        val app = RuntimeEnvironment.getApplication()
        com.cyvenor.groot.DeviceHost.attach(app)
        val db = AppDatabase.getInstance(app)
        runBlocking(Dispatchers.IO) { GrootBaseCacheData.loadUserEmojiPackExpired() } // off the main thread, as the login step runs it
        // The loop below polls the tables instead of expecting the rows right after this call.
        GrootBaseCacheData.loadCacheData()
        val peerage = TypeAndConfig.MEMBER_star_peerage.value
        // Polls for up to a minute of wall-clock time, idling the main looper between checks,
        // until the g_vap prop and the pk_vip pack exist and at least two peerage rows are stored.
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline && runBlocking(Dispatchers.IO) {
                db.resourceInfoDao().getByPid("g_vap") == null || db.emojiPackDao().queryPack("pk_vip") == null ||
                    db.eachMemberLevelInfoDao().countByType(peerage) < 2
            }) {
            ShadowLooper.idleMainLooper(); Thread.sleep(20)
        }
        runBlocking(Dispatchers.IO) {
            assertEquals("https://cdn.example/res/effect/g_vap.mp4", db.resourceInfoDao().getByPid("g_vap")?.asJsonObject?.get("effectUrl")?.asString)
            // the pack list carries each pack's emojis, and the player's pack expiry goes with it
            assertEquals(1893456000000L, db.emojiPackDao().queryPack("pk_vip")?.expireAt)
            assertEquals(-1L, db.emojiPackDao().queryPack("pk_basic")?.expireAt)
            // The pack's emojis come back in the order e_smile, then e_cry.
            assertEquals(listOf("e_smile", "e_cry"), db.emojiPackDao().queryEmojis("pk_basic")?.map { it.emojiCode })
            // Exactly two peerage rows remain, although the loop only waited for at least two.
            assertEquals(2, db.eachMemberLevelInfoDao().countByType(peerage))
        }
    }
}
