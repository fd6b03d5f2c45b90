package app.sud.unity

import android.app.Activity
import android.app.Application
import com.unity3d.player.UnityPlayer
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
        manager.unityPlayer = null
        manager.sendUnityMessage("GameRoot", "OnCommand", "{\"cmd\":\"ignored\"}")
        assertEquals(0, UnityPlayer.sentMessages.size)
        manager.unityPlayer = SudUnityPlayer(activity, manager)
        manager.sendUnityMessage("GameRoot", "OnCommand", "{\"cmd\":\"start\"}")
        assertArrayEquals(arrayOf("GameRoot", "OnCommand", "{\"cmd\":\"start\"}"), UnityPlayer.sentMessages.single())
    }
}
