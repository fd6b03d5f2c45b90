package com.cyvenor.groot.arch.database

import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.SPUtil
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class AppDatabaseTest {

    @Test
    fun propsAndEmojiPacksAreStoredInGrootDbAndReadBack() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val db = AppDatabase.getInstance(app)
        withContext(Dispatchers.IO) {
            db.resourceInfoDao.insertResource(
                ResourceInfo("p1", "gift", JsonObject().apply { addProperty("url", "https://cdn.example/p1.svga") })
            )
            db.emojiPackDao().replaceAllPacks(listOf(
                EmojiPack("pk", "pack", 1, "https://cdn.example/pk.json", null, scene = 1,
                    emojiList = listOf(Emoji("e1", "smile", 1, "u", "c", "pk")))
            ))
        }
        val value = withContext(Dispatchers.IO) { db.resourceInfoDao().getByPid("p1") }
        assertEquals("https://cdn.example/p1.svga", value?.asJsonObject?.get("url")?.asString)
        val emojis = withContext(Dispatchers.IO) { db.emojiPackDao().queryEmojis("pk") }
        assertEquals(listOf("e1"), emojis?.map { it.emojiCode })
        assertTrue(app.getDatabasePath("groot-db").exists())
    }

    @Test
    fun spUtilKeepsTypedValues() {
        val app = RuntimeEnvironment.getApplication()
        SPUtil.putShareData(app, "_agree_privacy", true)
        SPUtil.put(app, "token", "t1")
        assertEquals(true, SPUtil.getShareData(app, "_agree_privacy", false))
        assertEquals("t1", SPUtil.get(app, "token", ""))
        SPUtil.removeShareData(app, "token")
        assertEquals("", SPUtil.getShareData(app, "token", ""))
    }
}
