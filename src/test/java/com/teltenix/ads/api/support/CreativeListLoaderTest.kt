/*
 * Checks, under Robolectric, that loading creatives for id 9001 posts to the local AdServer's
 * /creative/list and ends with that ad's zip unpacked to an index.html on disk. The test points
 * the SDK at the server through DebugSettings, then polls ConfigStore for a local path keyed by
 * the zip's URL, idling the main looper between polls so posted work runs. tearDown stops the
 * server and clears the override URL.
 */
package com.teltenix.ads.api.support

import android.app.Application
import android.os.Looper
import com.teltenix.ads.api.AdSdkContext
import com.teltenix.cache.ConfigStore
import com.teltenix.util.DebugSettings
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.adserver.AdServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CreativeListLoaderTest {
    private val server = AdServer()

    @After
    fun tearDown() {
        server.stop()
        DebugSettings.setOverrideUrl("")
    }

    @Test
    fun creativeListIsFetchedAndItsH5PackageUnpackedForOfflineUse() {
        val app = RuntimeEnvironment.getApplication()
        AdSdkContext.init(app)
        DebugSettings.setOverrideUrl(server.url)
        // The key ConfigStore files the local page under: the zip's URL on this server.
        val addr = server.url + "/res/h5ad_9001.zip"

        CreativeListLoader.getInstance().loadCreatives(app, 9001L)

        val deadline = System.currentTimeMillis() + 60_000
        // An empty path means the page isn't stored yet; after 60 s of real time the loop stops
        // and the asserts below fail.
        while (ConfigStore.getInstance().getLocalPath(addr).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val page = File(ConfigStore.getInstance().getLocalPath(addr))
        assertTrue(page.path.endsWith("h5ad_9001/index.html"))
        assertTrue(page.readText().contains("stand-in h5 ad"))
        assertTrue(server.hits.any { it.path == "/creative/list" && it.body.contains("type=100411") })
    }
}
