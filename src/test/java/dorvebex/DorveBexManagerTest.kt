/*
 * Tests DorveBexManager with the Unity service's LocalBinder registered so that Robolectric's
 * bindService connects to it. After binding, idle() lets the connection run. The service is then
 * created and resumed, and the player is marked ready. Commands from the service reach the app's
 * BridgeCommandSender only after the game-object-ready signal. Callbacks go back through
 * UnityPlayer, whose sentMessages records them. The second test shows that after a disconnect an
 * app command fails at once with -1 instead of staying pending.
 */
package dorvebex

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.os.Looper
import android.widget.FrameLayout
import channel.BridgeCommandSender
import com.unity3d.player.UnityPlayer
import gamebridge.GameBridge
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tech.sud.mgp.core.ISudListenerNotifyStateChange
import tech.sud.mgp.engine.hub.real.unitymp.service.SudUnityService

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorveBexManagerTest {
    @Test
    fun bindsTheUnityServiceCreatesThePlayerAndRelaysCommandsBothWays() {
        val app = RuntimeEnvironment.getApplication()
        val service = SudUnityService.LocalBinder()
        // Without this, Robolectric's bindService would not hand this binder to the manager's
        // connection.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SudUnityService::class.java), service)
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        val received = mutableListOf<String>()
        // Records each command forwarded to the app side as "cmd/ctxId".
        val bridge = GameBridge(42L, BridgeCommandSender { cmd, _, _, _, result -> received += "$cmd/${result.ctxId}" }, null)
        val manager = DorveBexManager(activity, FrameLayout(activity), bridge)

        manager.gameStarted = true
        manager.unityArgs = "-game 1"
        manager.bindUnityService()
        // Robolectric delivers onServiceConnected through the main looper, so nothing is bound
        // until this idle().
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(service.created)
        assertTrue(manager.unityPlayerReady)
        assertTrue(service.resumed)

        // The Unity process reports its game object ready, then sends a game command.
        service.listener.onGameCustomCommand(1L, "", "", "m2as-sud-mg-sdk-game-object-ready", "")
        service.listener.onGameCustomCommand(9L, "cmd.join", "{}", "mg.state", "{}")
        shadowOf(Looper.getMainLooper()).idle()
        // Only the second message reaches the sender; the ready signal itself is not forwarded.
        assertEquals(listOf("cmd.join/9"), received)

        // Earlier messages are cleared so that single() sees only the callback sent next.
        UnityPlayer.sentMessages.clear()
        manager.sendGameCustomCommandCallback(9L, true, "mg.state", "{}")
        val sent = UnityPlayer.sentMessages.single()
        assertEquals("OnGameCustomCommandCallback", sent[1])
        // The JSON payload echoes the context id, 9, of the command being answered.
        assertEquals(9L, JSONObject(sent[2]).getLong("ctx_id"))
    }

    @Test
    fun anAppCommandSentWhileTheServiceIsDisconnectedFails() {
        val app = RuntimeEnvironment.getApplication()
        val service = SudUnityService.LocalBinder()
        val component = ComponentName(app, SudUnityService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(component, service)
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        val manager = DorveBexManager(activity, FrameLayout(activity), GameBridge(42L, BridgeCommandSender { _, _, _, _, _ -> }, null))
        manager.gameStarted = true
        manager.bindUnityService()
        shadowOf(Looper.getMainLooper()).idle()
        // Ready is signalled first, so the failure below comes from the disconnect and not from a
        // game object that never became ready.
        service.listener.onGameCustomCommand(1L, "", "", "m2as-sud-mg-sdk-game-object-ready", "")
        shadowOf(Looper.getMainLooper()).idle()

        // The Unity service process goes away; the app's command is answered, not left pending.
        manager.unityServiceConnection.onServiceDisconnected(component)
        var failure: Int? = null
        manager.sendAppCustomCommandEvent("app.state", "{}", object : ISudListenerNotifyStateChange {
            override fun onSuccess(dataJson: String) {}
            override fun onFailure(code: Int, msg: String) { failure = code }
        })
        // No idle() runs before this check, so onFailure must be called inside
        // sendAppCustomCommandEvent itself.
        assertEquals(-1, failure)
    }
}
