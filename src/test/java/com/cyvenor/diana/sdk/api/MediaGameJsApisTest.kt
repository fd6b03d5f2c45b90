/*
 * Runs the game, video, inner-audio, voice-chat and game-volume checks in that order against one
 * MiniAppRun. Each helper calls the mini app's JS APIs, then asserts on the JSON reply codes and
 * on the events or views those calls produce. Media sources are faked by registering a duration
 * with ShadowMediaPlayer before the player loads them. The main looper is idled by hand so that
 * posted UI work has run before views are searched. Because every helper shares the same run,
 * anything one of them changes is still in place for the helpers after it.
 */
package com.cyvenor.diana.sdk.api

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import com.cyvenor.diana.R
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry
import com.cyvenor.diana.remote.open.IDianaLoginService
import com.cyvenor.diana.sdk.api.core.JSInterface
import com.cyvenor.diana.sdk.api.rtc.QNRTCInterface
import com.cyvenor.diana.sdk.api.rtc.RTCModuleBridge
import com.cyvenor.diana.sdk.main.JsLogWebView
import com.cyvenor.diana.sdk.main.MiniAppProcess
import com.cyvenor.diana.sdk.main.MiniAppRun
import com.cyvenor.diana.sdk.page.view.PageWebView
import com.cyvenor.diana.sdk.provider.TicketLoginService
import com.cyvenor.diana.sdk.provider.UserInfoProvider
import com.cyvenor.diana.sdk.ui.nativewidget.MiniAppNavigationBar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The media and game JS API groups: the video player a page inserts, inner audio, RTC voice and the game APIs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [JsLogWebView::class])
class MediaGameJsApisTest {
    @Test
    fun videoAudioVoiceChatAndGameApisAnswerTheMiniAppsJs() {
        val run = MiniAppRun()
        // The order matters: video expects exactly one PageWebView in the window, and gameVolume,
        // which navigates to a further page, runs after it.
        game(run)
        video(run)
        audio(run)
        voiceChat(run)
        gameVolume(run)
    }

    /** In a half-screen game room, the bar of a page opened after the room's enter message shows the game-volume button, which opens the volume dialog. */
    private fun gameVolume(run: MiniAppRun) {
        // The kind is changed in place on the view the process holds for this appId. This happens
        // before the enter message and the navigateTo, so the page opened next is built with it.
        MiniAppProcess.getInstance().getDianaView(run.appId).miniAppInfo.kind = 2
        // The data field is itself a JSON string, hence the escaped quotes: roomStatus halfScreen
        // travels as nested text inside the host message.
        MiniAppProcess.getInstance().dispatchEventToView(run.appId, "onHostToSDKMsg", JSONObject("""{"type":"HY_ROOM_ENTER","data":"{\"roomStatus\":\"halfScreen\"}"}"""))
        assertEquals(0, JSONObject(run.call("navigateTo", """{"url":"pages/detail/index"}""")).getInt("code"))
        // Runs the main-looper tasks queued by navigateTo, so the new page's views exist before
        // the window is searched.
        shadowOf(Looper.getMainLooper()).idle()
        // findAll can return more than one bar, and the check passes if any of them shows the
        // button with a click listener attached.
        assertTrue(with(run) { run.activity.window.decorView.findAll(MiniAppNavigationBar::class.java) }.any { it.btn_game_volume.isShown && it.btn_game_volume.hasOnClickListeners() })
    }

    /** A page inserts a video player, plays, pauses, stops and removes it, with events back to the page. */
    private fun video(run: MiniAppRun) {
        val url = "http://127.0.0.1/video/clip.mp4"
        // Registers the clip with the shadow player, with a preparation delay of 0. The 60_000 ms
        // duration is what onVideoLoadedMetaData is later checked to contain. The key uses the
        // context-and-Uri form, while audio uses the plain-string form, because a media info is
        // found only under a key made the same way as the player's data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(run.app, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val page = with(run) { run.activity.window.decorView.findAll(PageWebView::class.java).single() }
        // The page's own JS bridge object is taken from the shadow WebView, so calls enter through
        // invokeHandler just as the page script would make them, not through run.call.
        val jsCore = shadowOf(page).getJavascriptInterface("JSCore") as JSInterface
        // The counter gives each call a unique callback id (v0, v1, …), so every reply is matched
        // by its own prefix.
        var n = 0
        fun pageCall(name: String, data: String): JSONObject {
            // Each call first advances main-looper time by three seconds, so that work queued by
            // the previous call has run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val id = "v${n++}"
            jsCore.invokeHandler(name, data, id)
            // The reply arrives as a script. Its id prefix and trailing quote-paren are cut off
            // and backslashes removed, e.g. …invokeCallbackHandler('v0','{\"code\":0}') becomes
            // {"code":0}.
            val head = "javascript:PageJSBridge.invokeCallbackHandler('$id','"
            // The recorded script list is read under a lock on itself. firstOrNull is enough
            // because every id is used only once.
            return JSONObject(run.waitFor { synchronized(JsLogWebView.scripts) { JsLogWebView.scripts.firstOrNull { it.startsWith(head) } } }
                .removePrefix(head).removeSuffix("')").replace("\\", ""))
        }
        // lastOrNull takes the newest subscribeHandler script for the event, since the same event
        // can be sent more than once, for example after the second play.
        fun pageEvent(event: String) = run.waitFor {
            synchronized(JsLogWebView.scripts) { JsLogWebView.scripts.lastOrNull { it.startsWith("javascript:PageJSBridge.subscribeHandler('$event',") } }
        }.replace("\\", "")

        // operate reuses ids such as op-play, so its replies are never read. Its effect is checked
        // through page events or the video view instead.
        fun operate(type: String) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            jsCore.invokeHandler("operateVideoPlayer", """{"nativeId":7,"type":"$type"}""", "op-$type")
        }

        // nativeId 7 ties every later call to this player, and the data value clip-7 is what the
        // onVideoPlay event is checked to echo.
        val inserted = pageCall("insertVideoPlayer",
            """{"nativeId":7,"position":{"left":0,"top":0,"width":320,"height":180},"src":"$url","data":"clip-7"}""")
        // The whole reply is the assertion message, so a failing code shows what came back.
        assertEquals(inserted.toString(), 0, inserted.getInt("code"))
        operate("play")
        assertTrue(pageEvent("onVideoPlay").contains("clip-7"))
        assertTrue(pageEvent("onVideoLoadedMetaData").contains("60000"))
        // The source switched while the clip plays: the player takes the new clip.
        val next = "http://127.0.0.1/video/clip2.mp4"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(run.app, Uri.parse(next)), ShadowMediaPlayer.MediaInfo(30_000, 0))
        assertEquals(0, pageCall("updateVideoPlayer", """{"nativeId":7,"position":{"left":0,"top":0,"width":320,"height":180},"src":"$next","data":"clip-7"}""").getInt("code"))
        operate("play")
        run.waitFor { with(run) { run.activity.window.decorView.findAll(com.rallerel.media.widget.MgtvVideoView::class.java) }.single().takeIf { it.videoPath == next && it.isPlaying } }
        operate("pause")
        // After backslash removal the event payload carries nativeId as plain JSON, hence the
        // quoted key.
        assertTrue(pageEvent("onVideoPause").contains("\"nativeId\":7"))
        operate("stop")
        assertEquals(0, pageCall("removeVideoPlayer", """{"nativeId":7}""").getInt("code"))
        // Once the player is removed, nativeId 7 is no longer known, so the same operation now
        // answers -1. It goes through pageCall so that its reply is read.
        assertEquals(-1, pageCall("operateVideoPlayer", """{"nativeId":7,"type":"play"}""").getInt("code"))
    }

    /** Inner audio plays and pauses with state events to the service. */
    private fun audio(run: MiniAppRun) {
        val url = "http://127.0.0.1/audio/bgm.mp3"
        // Inner audio is keyed by the plain URL string, unlike the video view's context-and-Uri
        // key.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(30_000, 0))
        // The reply's data is the new instance id. Every later call and the event filter depend on
        // it.
        val audioId = JSONObject(run.callSync("createInnerAudioInstance", "{}")).getString("data")
        assertEquals(0, JSONObject(run.callSync("setInnerAudioState", """{"audioId":"$audioId","source":"$url","loop":true}""")).getInt("code"))
        // Service-side state events are parsed, kept only for this audioId, and reduced to state
        // names such as Play and Pause.
        fun states() = run.events("onInnerAudioStateChange").map { JSONObject(it) }.filter { it.getString("audioId") == audioId }.map { it.getString("state") }

        assertEquals(0, JSONObject(run.call("operateInnerAudio", """{"audioId":"$audioId","operationType":"play"}""")).getInt("code"))
        // Waiting stops once Play appears anywhere. The pause check below looks at the last state
        // instead, because Play stays in the list.
        run.waitFor { states().takeIf { "Play" in it } }
        assertEquals(0, JSONObject(run.call("operateInnerAudio", """{"audioId":"$audioId","operationType":"pause"}""")).getInt("code"))
        run.waitFor { states().takeIf { it.last() == "Pause" } }
        run.callSync("destroyInnerAudioInstance", """{"audioId":"$audioId"}""")
        // After destroy, the same id is refused with -1.
        assertEquals(-1, JSONObject(run.call("operateInnerAudio", """{"audioId":"$audioId","operationType":"play"}""")).getInt("code"))
    }

    /** Voice chat joins a room, mutes and leaves, with state events. */
    private fun voiceChat(run: MiniAppRun) {
        // The login service and the user-info provider are registered before joining. The provider
        // authority is the app package name plus .diana.userInfoProvider.
        DianaOpenServiceRegistry.register(IDianaLoginService::class.java, TicketLoginService::class.java)
        Robolectric.setupContentProvider(UserInfoProvider::class.java, run.app.packageName + ".diana.userInfoProvider")
        // The system permission is granted, yet the first join still shows the app's own
        // permission dialog, which is confirmed below.
        shadowOf(run.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        fun states() = run.events("onVoIPChatStateChanged").map { JSONObject(it).toString() }

        // The first voice call asks the user to allow recording.
        val join = run.send("joinVoIPChat", """{"groupId":"room-1","roomType":"voice","muteConfig":{"muteMicrophone":false}}""")
        // getLatestDialog can be null or not yet showing, so the wait repeats until a showing
        // dialog is found, and then its confirm button is clicked.
        run.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.findViewById<View>(R.id.permission_base_confirm).performClick()
        val joined = JSONObject(run.waitFor { run.reply(join) })
        assertEquals(joined.toString(), 0, joined.getInt("code"))
        assertTrue(states().toString(), states().any { "CONNECTED" in it })
        // The join is checked to have requested a room token from the RTC service, as recorded by
        // the test server.
        assertTrue(run.server.requests.any { it.startsWith("GET rtc-service.example/api/app/roomToken") })
        val rtc = MiniAppProcess.getInstance().getRuntime(run.appId).apisManager.apiMap["joinVoIPChat"] as RTCModuleBridge
        // The bridge registered for joinVoIPChat is reached through the runtime's API map, so
        // muting is checked on the real microphone track rather than through events.
        val mic = (rtc.currentInterface as QNRTCInterface).microphoneTrack

        assertEquals(0, JSONObject(run.call("updateVoIPChatMuteConfig", """{"muteConfig":{"muteMicrophone":true,"muteEarphone":false}}""")).getInt("code"))
        assertTrue(mic.isMuted)
        // An update without a muteConfig keeps the current mute state.
        assertEquals(0, JSONObject(run.call("updateVoIPChatMuteConfig", "{}")).getInt("code"))
        assertTrue(mic.isMuted)
        assertEquals(0, JSONObject(run.call("exitVoIPChat", "{}")).getInt("code"))
        // Leaving must make DISCONNECTED the newest state event.
        assertTrue(states().last().contains("DISCONNECTED"))
    }

    /** The game APIs: volume ratio, installed apps, the menu button and installing a package. */
    private fun game(run: MiniAppRun) {
        // The reply's data is itself a JSON string, hence the double parse; the ratio is compared
        // as the string "1".
        assertEquals("1", JSONObject(JSONObject(run.call("getHYVolumeRatio", "{}")).getString("data")).getString("ratio"))

        val launcher = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.game"; name = "Main" } }
        shadowOf(run.app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("mygame://open")), launcher)
        fun canOpen(scheme: String) = JSONObject(JSONObject(run.call("canOpenApp", """{"scheme":"$scheme"}""")).getString("data")).getBoolean("result")
        assertTrue(canOpen("mygame://open"))
        assertFalse(canOpen("othergame://open"))

        run.call("setMenuButtonVisible", """{"visible":false}""")
        val bar = with(run) { run.activity.window.decorView.find(MiniAppNavigationBar::class.java) }!!
        // 200 ms of main-looper time lets the posted visibility change apply. INVISIBLE, not GONE,
        // is expected for the capsule.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(View.INVISIBLE, bar.container_capsule.visibility)

        run.call("writeFile", """{"filePath":"mgfile://usr/game.apk","data":"${"PK".repeat(80)}","encoding":"utf8"}""")
        assertEquals(0, JSONObject(run.call("appInstall", """{"filePath":"mgfile://usr/game.apk"}""")).getInt("code"))
        val install = shadowOf(run.activity).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installer receives a content URI under the app's fileprovider authority, not the
        // mgfile path.
        assertEquals(run.app.packageName + ".diana.fileprovider", install.data!!.authority)
    }
}
