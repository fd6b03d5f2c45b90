/*
 * Tests EngineDispatcher's check, download and install of a game-engine core served by a local
 * GameCoreServer. Each test first sets the static GlobalConfig.sdkConfig: wsUrl holds the core
 * server's URL and apiUrl the expected core version. A dispatcher is then built over a games
 * folder. checked() reads an installed-or-error answer from checkInstalled. downloadCore1 polls
 * the main looper until the download ends. onInstallFinished reports the outcome to a loading
 * controller. The second test repeats the install with a zip that has no directory entries.
 */
package engine.dispatch

import android.app.Application
import android.os.Looper
import config.CoreConfig
import core.callback.CoreCallback
import core.config.GlobalConfig
import download.DownloadInfo
import gamecore.CoreInfo
import loading.LoadStage
import loading.LoadingFlow
import loading.LoadingStage
import model.ConfigResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.gameserver.GameCoreServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EngineDispatcherTest {
    /**
     * One server per test instance, stopped in tearDown. The second test starts and stops its own
     * server.
     */
    private val server = GameCoreServer()

    @After
    fun tearDown() = server.stop()

    /**
     * Returns the answer right after the call, so it relies on checkInstalled calling back before
     * returning; otherwise it returns "".
     */
    private fun checked(dispatcher: EngineDispatcher, engine: Int): String {
        var answer = ""
        dispatcher.checkInstalled(engine, object : CoreCallback.CheckCallback {
            override fun onCheckResult(isInstalled: Boolean, runtimePath: String, installPath: String) { answer = "installed=$isInstalled" }
            override fun onCheckError(errorMsg: String) { answer = "error=$errorMsg" }
        })
        return answer
    }

    @Test
    fun theDispatcherDownloadsAndInstallsTheCoreOfTheEngineItServes() {
        val app = RuntimeEnvironment.getApplication()
        // The version put in apiUrl is the text later found in runtime/version.txt, which is how
        // the test checks the installed core.
        GlobalConfig.sdkConfig = ConfigResponse().apply {
            data = ConfigResponse.ConfigData().apply {
                cases = ConfigResponse.Urls().apply { wsUrl = server.coreUrl; apiUrl = GameCoreServer.CORE_VERSION; cdnUrl = "cdn" }
            }
        }
        val dispatcher = EngineDispatcher(app, CoreConfig(File(app.filesDir, "games")))

        // Engine 1 is served but not installed yet. Engine 3 gets an error naming it, and engine 5
        // fails on a different path whose message starts with sdkCoreCfg.
        assertEquals("installed=false", checked(dispatcher, 1))
        assertEquals("error=不支持engine=3", checked(dispatcher, 3))
        assertTrue(checked(dispatcher, 5).startsWith("error=sdkCoreCfg"))

        val installedAt = downloadCore1(dispatcher)
        // If the download failed, installedAt holds "error code message", so this file read fails
        // and shows the problem.
        assertEquals(GameCoreServer.CORE_VERSION, File(installedAt!!, "runtime/version.txt").readText())
        assertEquals("installed=true", checked(dispatcher, 1))
        // Exactly one download, so the checkInstalled calls before and after it fetch nothing.
        assertEquals(1, server.downloads)

        // The loading stage hears the install outcome: success for engine 1, failure and a tip otherwise.
        val ok = LoadingFlow.LoadingControllerImpl()
        // The handle wraps a LoadingStage over the controller, which records results per
        // LoadStage.
        dispatcher.onInstallFinished(1, installedAt, LoadingStage.CoreInstallHandle(LoadingStage(app, ok)))
        assertEquals("success", ok.results[LoadStage.LoadCore])
        val failed = LoadingFlow.LoadingControllerImpl()
        dispatcher.onInstallFinished(7, installedAt, LoadingStage.CoreInstallHandle(LoadingStage(app, failed)))
        // The failure carries code -1 and the same unsupported-engine message that checkInstalled
        // gives.
        assertEquals("failure -1: 不支持engine=7", failed.results[LoadStage.LoadCore])
        assertEquals("Game engine download failed", failed.tip)
    }

    /** Asks for engine 1's core and waits for the outcome: the install folder, or "error ...". */
    private fun downloadCore1(dispatcher: EngineDispatcher): String? {
        var installedAt: String? = null
        dispatcher.downloadCore(1, CoreInfo(1, "1.0.3"), "arm64-v8a", "1.0.3", object : CoreCallback.DownloadCallback {
            override fun onStart() {}
            override fun onProgress(finished: Long, max: Long) {}
            override fun onSuccess(unzipPath: String, downloadInfo: DownloadInfo) { installedAt = unzipPath }
            // Storing the error text ends the wait loop at once, and the assertion then shows the
            // code and message instead of timing out.
            override fun onError(errorCode: Int, errorMessage: String, downloadInfo: DownloadInfo?) { installedAt = "error $errorCode $errorMessage" }
        })
        val deadline = System.currentTimeMillis() + 60_000
        while (installedAt == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return installedAt
    }

    @Test
    fun aCoreZipWithoutDirectoryEntriesInstallsToo() {
        val flat = GameCoreServer(false)
        val app = RuntimeEnvironment.getApplication()
        GlobalConfig.sdkConfig = ConfigResponse().apply {
            data = ConfigResponse.ConfigData().apply {
                cases = ConfigResponse.Urls().apply { wsUrl = flat.coreUrl; apiUrl = GameCoreServer.CORE_VERSION; cdnUrl = "cdn" }
            }
        }
        val dispatcher = EngineDispatcher(app, CoreConfig(File(app.filesDir, "games")))
        val installedAt = downloadCore1(dispatcher)
        // Stopped here because tearDown stops only the shared server.
        flat.stop()
        assertEquals(GameCoreServer.CORE_VERSION, File(installedAt!!, "runtime/version.txt").readText())
        assertEquals("installed=true", checked(dispatcher, 1))
    }
}
