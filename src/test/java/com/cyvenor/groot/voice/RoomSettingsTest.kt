package com.cyvenor.groot.voice

import android.view.View
import android.widget.EditText
import com.cyvenor.groot.voice.ui.dialog.RoomNoticeSheetDialog
import com.cyvenor.groot.voice.ui.dialog.VoiceMoreGameDialog
import stubs.server.VoiceRoomServer
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController
import com.cyvenor.groot.voice.ui.dialog.KTVSound
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.cyvenor.diana.sdk.main.DianaView
import com.cyvenor.diana.sdk.main.MiniAppRun
import com.cyvenor.diana.sdk.service.view.ServiceWebView
import com.cyvenor.diana.sdk.api.core.JSInterface
import com.cyvenor.diana.sdk.api.webview.WebViewContainer
import com.cyvenor.diana.sdk.page.view.PageWebView
import org.json.JSONObject
import com.cyvenor.groot.third.diana.DianaEntrance
import com.cyvenor.groot.third.diana.find
import org.robolectric.RuntimeEnvironment
import stubs.server.ApiServer
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString

/** Opens the room settings sheet from the bottom bar's settings button. */
fun openSettings(entered: EnteredRoom): android.app.Dialog {
    // The button ignores taps within 500 ms (wall clock) of the last one.
    Thread.sleep(600)
    entered.activity.findViewById<View>(R.id.voice_extend_item_eq).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return ShadowDialog.getLatestDialog()
}

/** Taps [id] in the row of [list] that shows [text]. */
fun tapRow(list: RecyclerView, text: String, id: Int) {
    layOutWindow(list)
    fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())
    val rows = (0 until list.childCount).map { list.getChildAt(it) }
    val row = rows.firstOrNull { text in texts(it) } ?: throw AssertionError("no $text in ${rows.map(::texts)}")
    (row.findViewById<View>(id) ?: row).performClick()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
}

/** Makes the owner's room a game room and picks game [index] of the bottom bar's game sheet; gives the game area's chooser. */
fun pickGame(entered: EnteredRoom, index: Int): View {
    tapRow(openSettings(entered).findViewById(R.id.room_model_ll), "趣味玩法", R.id.model_item)
    ImServer.idleUntil { entered.viewModel.partyRoomMerged.value?.roomMode == 2 }
    val chooser = entered.activity.findViewById<View>(R.id.choose_game_container)
    ImServer.idleUntil { chooser.visibility == View.VISIBLE }

    // The game icon of the bottom bar opens the game sheet, which lists the server's games.
    Thread.sleep(600)
    entered.activity.findViewById<View>(R.id.voice_extend_item_game).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    val sheet = entered.activity.supportFragmentManager.findFragmentByTag(VoiceMoreGameDialog.dialogTag)!!.requireView()
    val games = sheet.findViewById<RecyclerView>(R.id.games)
    ImServer.idleUntil { layOutWindow(games); games.findViewHolderForAdapterPosition(index) != null }
    assertEquals(2, games.adapter!!.itemCount)
    games.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.iv).performClick()
    return chooser
}

/** Serves mini-app game [VoiceRoomServer.MINI_APP_ID] and sets up the mini apps' container as the app does at its start, then picks it from the game sheet; gives the game area once the game's service runs. */
fun startMiniAppGame(entered: EnteredRoom): ViewGroup {
    val app = RuntimeEnvironment.getApplication()
    ApiServer.start().addMiniApp(VoiceRoomServer.MINI_APP_ID, "谁是卧底", "1.0.0", MiniAppRun.zip(
        "service/service.html" to "<script>ServiceJSBridge.publish('onServiceReady')</script>",
        "view/pages/index/index.html" to "<p>game</p>"))
    // As App.onCreate sets them (the mini app's container asks the app for its loading style).
    com.cyvenor.groot.App.channel = "default"
    com.cyvenor.groot.App::class.java.getDeclaredField("app").apply { isAccessible = true }.set(null, com.cyvenor.groot.App())
    DianaEntrance.init(app)
    MiniAppRun.bindIpc(app)
    pickGame(entered, 1)
    // The server takes the pick and tells the room (1021); the game area hosts the mini app's DianaView,
    // which loads the mini app's package from the server and runs its service.
    val area = entered.activity.findViewById<ViewGroup>(R.id.sud_game_container)
    ImServer.idleUntil { area.find(ServiceWebView::class.java)?.let { shadowOf(it).lastLoadedUrl } != null }
    return area
}

@RunWith(RobolectricTestRunner::class)
@Config(application = VoiceRoomTestApp::class)
class RoomSettingsTest {
    @After
    fun tearDown() = leavePartyRoom()

    @Test
    fun theOwnerEditsTheRoomNotice() {
        val entered = enterPartyRoom(owned = true)
        // The owner taps the notice in the top bar, then edit, types and confirms.
        entered.activity.findViewById<View>(R.id.tvRoomNotice).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = entered.activity.supportFragmentManager.findFragmentByTag(RoomNoticeSheetDialog.TAG)!!.requireView()
        sheet.findViewById<View>(R.id.mbEdit).performClick()
        sheet.findViewById<EditText>(R.id.etInput).setText("今晚八点唱歌")
        sheet.findViewById<View>(R.id.mbConfirm).performClick()
        // The server takes it, tells the room (1008) and the room shows the new notice.
        ImServer.idleUntil { entered.viewModel.partyRoomMerged.value?.announcement == "今晚八点唱歌" }
        assertEquals("今晚八点唱歌", entered.room.announcement)
        // It passed review: the owner is told so and the notice board shows it.
        val passed = com.cyvenor.groot.voice.bean.pai.SimpleNotification("房间公告审核通过了")
        ImServer.idleUntil { passed in com.cyvenor.groot.voice.utils.CustomMsgHelper.messageCache }
        assertTrue(passed in com.cyvenor.groot.voice.utils.CustomMsgHelper.messageCache)
        assertEquals("今晚八点唱歌", entered.activity.findViewById<TextView>(R.id.tvAnnouncement).text.toString())
    }

    @Test
    fun aMiniAppGamePickedFromTheGameSheetRunsInTheGameArea() {
        val entered = enterPartyRoom(owned = true)
        val area = startMiniAppGame(entered)
        val serviceLoaded = { area.find(ServiceWebView::class.java)?.let { shadowOf(it).lastLoadedUrl } != null }
        assertEquals(VoiceRoomServer.MINI_APP_ID, entered.room.gameId)
        assertTrue(area.getChildAt(0) is DianaView && serviceLoaded())

        // Its page inserts the game's HTML web view, where the game asks the room for its config (ApiForPartyGame).
        val service = area.find(ServiceWebView::class.java)!!
        (shadowOf(service).getJavascriptInterface("JSCore") as JSInterface)
            .publishHandler("onServiceReady", """{"pages":["pages/index/index"],"entryPagePath":"pages/index/index","window":{}}""", "undefined")
        ImServer.idleUntil { area.find(PageWebView::class.java)?.let { shadowOf(it).lastLoadedUrl } != null }
        (shadowOf(area.find(PageWebView::class.java)).getJavascriptInterface("JSCore") as JSInterface).invokeHandler("insertHTMLWebView",
            """{"nativeId":1,"src":"http://127.0.0.1/game.html","position":{"left":0,"top":0,"width":320,"height":480}}""", "w1")
        ImServer.idleUntil { area.find(WebViewContainer::class.java) != null }
        val game = shadowOf(area.find(WebViewContainer::class.java)!!.getWebViewWrapper()).getJavascriptInterface("JSCore") as JSInterface
        val config = JSONObject(JSONObject(game.invokeHandlerSync("getGameConfig", "{}")).getString("data"))
        assertEquals(entered.room.rtcRoomId, config.getString("liveId"))
    }

    @Test
    fun inAGameRoomTheOwnerPicksAGameFromTheBottomBarGameIcon() {
        val entered = enterPartyRoom(owned = true)
        val chooser = pickGame(entered, 0)

        // The pick goes to the game area: the server creates the game (once) and tells the room (1021);
        // the game area takes it (its chooser hides) in place of the mic layout.
        ImServer.idleUntil { chooser.visibility == View.INVISIBLE }
        ImServer.idle()
        assertEquals(listOf("create"), VoiceRoomServer.gameActions.map { it.get("action").asString })
        assertEquals(VoiceRoomServer.GAME_ID, entered.room.gameId)
        assertEquals(View.INVISIBLE, entered.activity.findViewById<View>(R.id.rvChatroom2dMicLayout).visibility)
    }

    @Test
    fun theOwnerSwitchesTheRoomModeSoundCardAndEarBack() {
        val entered = enterPartyRoom(owned = true)
        // Room mode: the "趣味玩法" card makes it a game room on the server and on screen.
        tapRow(openSettings(entered).findViewById(R.id.room_model_ll), "趣味玩法", R.id.model_item)
        ImServer.idleUntil { entered.viewModel.partyRoomMerged.value?.roomMode == 2 }
        assertEquals(2, entered.room.roomMode)
        assertEquals(2, entered.viewModel.partyRoomMerged.value?.roomMode)

        // Sound card: the "KTV" card picked is set on the joined channel when its sheet is closed.
        openSettings(entered).findViewById<View>(R.id.func_sound_card).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val cards = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.room_sound_cards)
        tapRow(cards, "KTV", R.id.soundCard_item_cl)
        cards.rootView.findViewById<View>(R.id.close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(KTVSound.type, AgoraRtcEngineController.soundCardManager!!.effect)

        // Ear-back: its switch turns in-ear monitoring on for the channel.
        openSettings(entered).findViewById<View>(R.id.func_earback).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cbSwitch).performClick()
        assertTrue(AgoraRtcEngineController.earBackManager!!.isOpen)
    }

    @Test
    fun theOwnerOpensThePrivateRoomToAllButOnlyPiMembersMayCloseIt() {
        val entered = enterPartyRoom(owned = true)
        entered.room.visibilityStatus = 0
        // Settings, then room settings, then visibility: its rows follow the room's settings, loaded from the server
        // by the room settings sheet and again as the visibility sheet resumes. Taps wait for both answers, so that
        // the later one can't check the private row again after the tap on "公开".
        val privateAnswers = mutableListOf<Any>()
        entered.viewModel.roomSettingLive.observeForever { if (it.data?.visibilityStatus == 0) privateAnswers += it }
        openSettings(entered).findViewById<View>(R.id.func_setting).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llRoomAuth).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.authorRv)
        ImServer.idleUntil { privateAnswers.size >= 2 }
        tapRow(rows, "公开", R.id.authorItem)
        ImServer.idleUntil { entered.room.visibilityStatus == 1 && entered.viewModel.partyRoomMerged.value?.visibilityStatus == 1 }
        assertEquals(1, entered.room.visibilityStatus)
        // "私密" is for π members: the owner (not one) is asked to become one, and the room stays open.
        tapRow(rows, "私密", R.id.authorItem)
        assertEquals("会员特权", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.mtTitle).text.toString())
        ImServer.idle()
        assertEquals(1, entered.room.visibilityStatus)
    }

    @Test
    fun theOwnerPlaysASongFromTheRoomPlaylist() {
        val entered = enterPartyRoom(owned = true)
        entered.room.songs.add(arrayOf("3001", "晴天", "周杰伦"))
        entered.room.songs.add(arrayOf("3002", "七里香", "周杰伦"))
        // The music button in the top bar opens the sheet on its playlist page, loaded from the server.
        entered.activity.findViewById<View>(R.id.llBGN).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        layOutWindow(sheet)
        shadowOf(Looper.getMainLooper()).idle()
        val list = sheet.findViewById<RecyclerView>(R.id.rvMusicList)
        ImServer.idleUntil { (list.adapter?.itemCount ?: 0) == 2 }
        // The row plays on the channel's music player, which the room listens to once the owner's RTC join (on the party's own
        // live id, after the first) is through.
        val listeners = com.cyvenor.groot.voice.rtckit.AgoraBGMManager::class.java.getDeclaredField("listeners").apply { isAccessible = true }
        ImServer.idleUntil { AgoraRtcEngineController.bgmManager?.let { (listeners.get(it) as List<*>).contains(entered.activity) } == true }
        val api = stubs.server.ApiServer.start()
        val reports = { api.requests.count { it.endsWith("/music/playPause") } }
        val before = reports()
        tapRow(list, "七里香", R.id.voice_music_item)
        // The song plays on the channel's music player and the room is told which one, in one report (two at once may land in either order).
        ImServer.idleUntil { entered.room.playingSong == "3002" }
        ImServer.idle()
        assertEquals(before + 1, reports())
        assertEquals("3002", entered.room.playingSong)
        assertEquals("3002", AgoraRtcEngineController.bgmManager!!.params.musicId)
    }

    @Test
    fun theOwnerDragsTheMusicVolumeSliderAndTheMusicPlaysAtThatVolume() {
        val entered = enterPartyRoom(owned = true)
        entered.room.songs.add(arrayOf("3001", "晴天", "周杰伦"))
        entered.activity.findViewById<View>(R.id.llBGN).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        layOutWindow(sheet)
        ImServer.idleUntil { (sheet.findViewById<RecyclerView>(R.id.rvMusicList).adapter?.itemCount ?: 0) == 1 }
        // The volume icon opens the panel; the owner drags its slider (at 50%) down to about 30%.
        sheet.findViewById<View>(R.id.ivVolume).performClick()
        layOutWindow(sheet)
        val slider = sheet.findViewById<android.widget.SeekBar>(R.id.slVolume)
        val y = slider.height / 2f
        val x = { f: Float -> slider.paddingLeft + f * (slider.width - slider.paddingLeft - slider.paddingRight) }
        listOf(android.view.MotionEvent.ACTION_DOWN to x(0.5f), android.view.MotionEvent.ACTION_MOVE to x(0.4f),
            android.view.MotionEvent.ACTION_MOVE to x(0.3f), android.view.MotionEvent.ACTION_UP to x(0.3f))
            .forEach { (action, at) -> slider.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at, y, 0)) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(30, slider.progress)
        assertEquals("30%", sheet.findViewById<TextView>(R.id.tvVolume).text.toString())
        // The room's music plays at the volume the slider shows.
        assertEquals(30, AgoraRtcEngineController.bgmManager!!.params.volume())
    }

    @Test
    fun theGameSheetOpenWhenTheRoomScreenIsRecreatedClosesInsteadOfCrashingTheScreen() {
        val entered = enterPartyRoom(owned = true)
        tapRow(openSettings(entered).findViewById(R.id.room_model_ll), "趣味玩法", R.id.model_item)
        ImServer.idleUntil { entered.viewModel.partyRoomMerged.value?.roomMode == 2 }
        Thread.sleep(600)
        entered.activity.findViewById<View>(R.id.voice_extend_item_game).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(entered.activity.supportFragmentManager.findFragmentByTag(VoiceMoreGameDialog.dialogTag) != null)
        // A rotation: the system recreates the room screen and rebuilds the fragments it showed.
        val recreated = mutableListOf<android.app.Activity>()
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : android.app.Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: android.app.Activity, savedInstanceState: android.os.Bundle?) { recreated += activity }
            override fun onActivityStarted(activity: android.app.Activity) {}
            override fun onActivityResumed(activity: android.app.Activity) {}
            override fun onActivityPaused(activity: android.app.Activity) {}
            override fun onActivityStopped(activity: android.app.Activity) {}
            override fun onActivitySaveInstanceState(activity: android.app.Activity, outState: android.os.Bundle) {}
            override fun onActivityDestroyed(activity: android.app.Activity) {}
        })
        entered.activity.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = recreated.single() as com.cyvenor.groot.voice.ui.ChatroomLiveActivity
        // The rebuilt sheet has no one to hand a pick to, so it closes; the game icon opens a new one.
        assertEquals(null, screen.supportFragmentManager.findFragmentByTag(VoiceMoreGameDialog.dialogTag))
        Thread.sleep(600)
        screen.findViewById<View>(R.id.voice_extend_item_game).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.findFragmentByTag(VoiceMoreGameDialog.dialogTag)?.isAdded == true)
    }

    /** The Compose nodes shown in the window of [view] (laid out first), with their texts. */
    private fun composeNodes(view: View): List<Pair<SemanticsNode, String>> {
        layOutWindow(view)
        fun owners(v: View): List<RootForTest> = listOfNotNull(v as? RootForTest) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { owners(g.getChildAt(it)) } } ?: emptyList())
        return owners(view.rootView).onEach { it.measureAndLayoutForTest() }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
            .map { n -> n to n.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text } }
    }

    @Test
    fun theOwnerSearchesTheMusicLibraryAndOrdersASong() {
        val entered = enterPartyRoom(owned = true)
        // The music button opens the sheet; with the room's playlist empty it turns to the search page.
        entered.activity.findViewById<View>(R.id.llBGN).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        var field: SemanticsNode? = null
        ImServer.idleUntil { field = composeNodes(sheet).map { it.first }.firstOrNull { it.config.contains(SemanticsActions.SetText) }; field != null }
        field!!.config[SemanticsActions.SetText].action!!(AnnotatedString("周杰伦"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        composeNodes(sheet).first { it.first.config.contains(SemanticsActions.OnImeAction) }.first.config[SemanticsActions.OnImeAction].action!!()

        // The music library finds the singer's two songs, each with an order button.
        ImServer.idleUntil { composeNodes(sheet).count { it.second == "点歌" } == 2 }
        val shown = composeNodes(sheet).map { it.second }
        assertTrue(shown.toString(), shown.containsAll(listOf("晴天", "七里香")) && "后来" !in shown)
        // Ordering 七里香 (the button level with it) adds it to the room's playlist on the server and here.
        val song = composeNodes(sheet).first { it.second == "七里香" }.first.boundsInRoot.center.y
        composeNodes(sheet).filter { it.second == "点歌" }.minBy { kotlin.math.abs(it.first.boundsInRoot.center.y - song) }
            .first.config[SemanticsActions.OnClick].action!!()
        ImServer.idleUntil { composeNodes(sheet).count { it.second == "已点" } == 1 }
        assertEquals(listOf("七里香"), entered.room.songs.map { it[1] })
        assertEquals(listOf("七里香"), AgoraRtcEngineController.bgmManager!!.playlist().map { it.songName })
    }

    @Test
    fun theOwnerRenamesTheRoomAndSetsItsDoorPlateAndBackground() {
        val entered = enterPartyRoom(owned = true)
        val bucket = com.cyvenor.bucket.server.BucketBackend()
        stubs.server.ApiServer.start().forward("upload.api.example", bucket.port())
        // The settings sheet's room settings open the attribute sheet; its name row the name editor.
        openSettings(entered).findViewById<View>(R.id.func_setting).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llRoomName).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val nameSheet = ShadowDialog.getLatestDialog()
        val name = nameSheet.findViewById<EditText>(R.id.etRoomName)
        ImServer.idleUntil { name.text.toString() == entered.room.roomName }
        name.setText("周末K歌房")
        nameSheet.findViewById<View>(R.id.mtSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Saving goes back to the attribute sheet; its door plate row lists the plates, and the owned one is picked.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llDoorPlateStyle).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val plates = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.doorPlateStyle)
        ImServer.idleUntil { (plates.adapter?.itemCount ?: 0) == 2 }
        tapRow(plates, "金色门牌", R.id.doorPlateItem)
        // Back on the attribute sheet, the background row: "+" picks a picture from the gallery, which is uploaded.
        plates.rootView.findViewById<View>(R.id.ivBack).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llRoomBg).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val bgSheet = ShadowDialog.getLatestDialog().window!!.decorView
        shadowOf(entered.activity.application).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        ImServer.idleUntil { composeNodes(bgSheet).any { it.second == "+" } }
        composeNodes(bgSheet).first { it.second == "+" }.first.let { n -> generateSequence(n) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) } }
            .config[SemanticsActions.OnClick].action!!()
        val picture = java.io.File(entered.activity.cacheDir, "bg.png").apply { writeBytes(ByteArray(200) { it.toByte() }) }
        com.luck.picture.lib.config.SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(
            arrayListOf(com.luck.picture.lib.entity.LocalMedia().apply { realPath = picture.path; isOriginal = true }))
        // The uploaded picture becomes a background of the sheet; picking it sets it for the room.
        ImServer.idleUntil { composeNodes(bgSheet).any { it.second == "自定义1" } && bucket.objects.isNotEmpty() }
        composeNodes(bgSheet).first { it.second == "自定义1" }.first.let { n -> generateSequence(n) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) } }
            .config[SemanticsActions.OnClick].action!!()

        // The server keeps each; the room shows the new name (told as 1019) and background, and holds the new door plate.
        ImServer.idleUntil { entered.viewModel.partyRoomMerged.value?.coverId == VoiceRoomServer.DOOR_PLATE_ID &&
            entered.activity.findViewById<TextView>(R.id.tvRoomName).text == "周末K歌房" }
        assertEquals("周末K歌房" to VoiceRoomServer.DOOR_PLATE_ID, entered.room.roomName to entered.room.coverId)
        assertEquals("周末K歌房", entered.activity.findViewById<TextView>(R.id.tvRoomName).text)
        assertEquals(VoiceRoomServer.DOOR_PLATE_ID, entered.viewModel.partyRoomMerged.value?.coverId)
        ImServer.idleUntil { entered.viewModel.partyRoomMerged.value?.background?.isNotEmpty() == true }
        bucket.stop()
        assertEquals(listOf(picture.readBytes().toList()), bucket.objects.values.map { it.toList() })
        assertEquals("bg1", entered.room.backgroundId)
        assertTrue(entered.room.background.startsWith("https://cdn.upload.example/"))
        assertEquals(entered.room.background, entered.viewModel.partyRoomMerged.value?.background)
    }
}
