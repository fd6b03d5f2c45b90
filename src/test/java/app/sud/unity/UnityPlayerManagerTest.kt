/*
 * Robolectric tests of the Unity player manager and the in-process command relay: a pending launch
 * of the player activity is retried when an activity resumes, messages reach the player only while
 * one exists, and a game command reaches the app listener while the app's answer goes back to the
 * player once. Both tests use the shared INSTANCE singletons, so state such as unityPlayer carries
 * from one into the other.
 */
package app.sud.unity

import android.app.Activity
import android.app.Application
import channel.BridgeCommandSender
import com.unity3d.player.UnityPlayer
import game.GameHandle
import org.json.JSONObject
import tech.sud.mgp.engine.hub.real.unity.running.UnityGameCustomCommandHandler
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tech.sud.mgp.engine.hub.real.unity.activity.SudUnityPlayerActivity

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UnityPlayerManagerTest {
    @Test
    fun relaunchesThePlayerActivityOnReturnAndRelaysMessagesToTheGame() {
        val manager = UnityPlayerManager.INSTANCE
        val controller = Robolectric.buildActivity(Activity::class.java).create().start()
        val activity = controller.get()

        // A pending launch is retried when an activity comes back to the foreground.
        manager.launchTask = manager.LaunchActivityTask(activity, "/data/game/lib")
        controller.resume()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SudUnityPlayerActivity::class.java.name, started.component!!.className)
        assertEquals("/data/game/lib", started.getStringExtra("SudUnityPlayer-LIBRARYPATH"))

        // Messages reach the game only while a player exists.
        UnityPlayer.sentMessages.clear()
        // With no player the message is dropped, so the recorded list stays empty.
        manager.unityPlayer = null
        manager.sendUnityMessage("GameRoot", "OnCommand", "{\"cmd\":\"ignored\"}")
        assertEquals(0, UnityPlayer.sentMessages.size)
        manager.unityPlayer = SudUnityPlayer(activity, manager)
        manager.sendUnityMessage("GameRoot", "OnCommand", "{\"cmd\":\"start\"}")
        assertArrayEquals(arrayOf("GameRoot", "OnCommand", "{\"cmd\":\"start\"}"), UnityPlayer.sentMessages.single())
    }

    @Test
    fun gameCommandsReachTheAppAndItsAnswerGoesBackToUnityOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        UnityPlayerManager.INSTANCE.unityPlayer = SudUnityPlayer(activity, UnityPlayerManager.INSTANCE)
        val relay = lorrador.bridge.DorveBexManager.INSTANCE
        val received = mutableListOf<String>()
        // The sender records command, param and context id, so the assertion can check what
        // reached the app.
        relay.listener = GameHandle(42L, BridgeCommandSender { cmd, param, _, _, result -> received += "$cmd/$param/${result.ctxId}" })

        // The game-object-ready command goes first and does not appear in received; only the later
        // command with context 7 is forwarded.
        UnityGameCustomCommandHandler.dispatchGameCustomCommand(1L, "", "", "m2as-sud-mg-sdk-game-object-ready", "")
        UnityGameCustomCommandHandler.dispatchGameCustomCommand(7L, "cmd.start", "p1", "mg.state", "{}")
        // Idling the main looper lets any work the relay posted there run before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("cmd.start/p1/7"), received)

        UnityPlayer.sentMessages.clear()
        relay.sendCustomCommandResult(7L, true, "mg.state", "{\"ok\":1}")
        // Sending the same answer twice yields a single message, with method
        // OnGameCustomCommandCallback and JSON carrying ctx_id 7.
        relay.sendCustomCommandResult(7L, true, "mg.state", "{\"ok\":1}")
        val sent = UnityPlayer.sentMessages.single()
        assertEquals("OnGameCustomCommandCallback", sent[1])
        assertEquals(7L, JSONObject(sent[2]).getLong("ctx_id"))
    }
}
