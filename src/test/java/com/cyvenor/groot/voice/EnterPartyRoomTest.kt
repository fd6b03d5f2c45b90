package com.cyvenor.groot.voice

import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.voice.global.PartyRoomManager
import com.cyvenor.groot.voice.ui.ChatroomLiveActivity
import com.cyvenor.groot.voice.ui.ChatroomLiveActivity_GeneratedInjector
import com.cyvenor.groot.voice.vm.VoiceRoomLivingViewModel
import com.cyvenor.groot.voice.vm.RoomBackgroundSettingViewModel
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import com.cyvenor.groot.voice.utils.CustomMsgHelper
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.base.net.GrootBaseRepo
import com.cyvenor.groot.base.repo.ReportRepo
import com.cyvenor.groot.voice.net.rep.GameBaseRep
import com.cyvenor.im.sdk.mqtt.ImServer
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.ApiServer
import stubs.server.VoiceRoomServer
import java.lang.reflect.Proxy

/** App whose Hilt component answers the room screen's entry points and builds its view model (App's component is not built yet). */
class VoiceRoomTestApp : com.cyvenor.groot.base.GrootBaseApp(), GeneratedComponentManager<Any> {
    override fun onCreate() {
        grootBaseRepo = GrootBaseRepo()
        reportRepo = ReportRepo()
        super.onCreate()
    }

    private val component: Any by lazy {
        lateinit var retained: Any
        lateinit var activity: Any
        lateinit var viewModels: Any
        lateinit var fragment: Any
        val answer = java.lang.reflect.InvocationHandler { _, m, _ ->
            when {
                m.name.startsWith("inject") -> null
                m.name == "getHiltInternalFactoryFactory" -> DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    mapOf(VoiceRoomLivingViewModel::class.java to true, RoomBackgroundSettingViewModel::class.java to true), viewModels as dagger.hilt.android.internal.builders.ViewModelComponentBuilder)
                m.name == "getHiltViewModelMap" -> mapOf(VoiceRoomLivingViewModel::class.java to javax.inject.Provider {
                    VoiceRoomLivingViewModel().apply {
                        db = AppDatabase.getDatabase(this@VoiceRoomTestApp); gameRepo = GameBaseRep()
                        reportRepo = ReportRepo(); grootBaseRepo = GrootBaseRepo()
                    }
                }, RoomBackgroundSettingViewModel::class.java to javax.inject.Provider {
                    RoomBackgroundSettingViewModel().apply { repo = com.cyvenor.groot.voice.net.rep.PaiBaseRep(); baseRepo = GrootBaseRepo() }
                })
                m.name == "getHiltViewModelAssistedMap" -> emptyMap<Class<*>, Any>()
                m.name == "getDisableFragmentGetContextFix" -> emptySet<Boolean>()
                m.returnType.isInstance(retained) -> retained
                m.returnType.isInstance(activity) -> activity
                m.returnType.isInstance(viewModels) -> viewModels
                m.returnType.isInstance(fragment) -> fragment
                m.returnType.isAssignableFrom(RetainedLifecycleImpl::class.java) -> RetainedLifecycleImpl()
                m.name == "hashCode" -> 0
                else -> null
            }
        }
        retained = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(
            Class.forName("dagger.hilt.android.internal.managers.ActivityRetainedComponentManager\$ActivityRetainedComponentBuilderEntryPoint"),
            Class.forName("dagger.hilt.android.internal.managers.ActivityRetainedComponentManager\$ActivityRetainedLifecycleEntryPoint"),
            dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder::class.java,
            dagger.hilt.android.components.ActivityRetainedComponent::class.java,
            dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint::class.java,
            dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint::class.java,
            dagger.hilt.internal.GeneratedComponent::class.java,
        ), answer)
        activity = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(
            dagger.hilt.android.internal.builders.ActivityComponentBuilder::class.java,
            dagger.hilt.android.components.ActivityComponent::class.java,
            DefaultViewModelFactories.ActivityEntryPoint::class.java,
            ChatroomLiveActivity_GeneratedInjector::class.java,
            com.cyvenor.groot.scheme.SchemeParserActivity_GeneratedInjector::class.java,
            dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint::class.java,
            dagger.hilt.internal.GeneratedComponent::class.java,
        ), answer)
        fragment = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(
            dagger.hilt.android.internal.builders.FragmentComponentBuilder::class.java,
            dagger.hilt.android.components.FragmentComponent::class.java,
            DefaultViewModelFactories.FragmentEntryPoint::class.java,
            com.cyvenor.groot.voice.ui.dialog.RoomBackgroundDialog2_GeneratedInjector::class.java,
            dagger.hilt.internal.GeneratedComponent::class.java,
        ), answer)
        viewModels = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(
            dagger.hilt.android.internal.builders.ViewModelComponentBuilder::class.java,
            dagger.hilt.android.components.ViewModelComponent::class.java,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint::class.java,
            dagger.hilt.internal.GeneratedComponent::class.java,
        ), answer)
        retained
    }

    override fun generatedComponent(): Any = component
}

/** A player in a party room screen entered as SchemeParserActivity enters it by id. */
class EnteredRoom(val activity: ChatroomLiveActivity, val room: VoiceRoomServer.Room, val me: String) {
    val viewModel get() = androidx.lifecycle.ViewModelProvider(activity)[VoiceRoomLivingViewModel::class.java]
}

/** Logs a player in on the stand-in servers, makes a started room owned by another player (or by the player when [owned]) and enters it from the pre-check on. */
fun enterPartyRoom(owned: Boolean = false): EnteredRoom {
    val me = logInPlayer()
    val room = VoiceRoomServer.createRoom(if (owned) me else "owner-1").apply { openStatus = 1 }

    // As SchemeParserActivity does for a room id: pre-check, then the room screen.
    assertTrue(runBlocking { PartyRoomManager.roomPreCheck(room.roomId) }?.isSuccess() == true)
    val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
    ChatroomLiveActivity.launch(host, room.roomId, room.rtcRoomId, false)
    val activity = Robolectric.buildActivity(ChatroomLiveActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    val entered = EnteredRoom(activity, room, me)
    ImServer.idleUntil { entered.viewModel.isEnteredAndJoined }
    return entered
}

/** Logs a player in on the stand-in API and IM servers (no rooms yet) and returns the player's id. */
@OptIn(androidx.room.ExperimentalRoomApi::class)
fun logInPlayer(): String {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    com.cyvenor.groot.DeviceHost.attach(app)
    stubs.server.ImServer.start().reset()
    val api = ApiServer.start()
    VoiceRoomServer.reset()
    val token = api.login("13900000001")
    val me = api.tokens[token]!!.playerId
    GrootBaseModule.userInfo = MgtvBaseUserInfo(playerId = me, token = token, nickName = "me")
    ImServer.login(me)
    return me
}

/** Taps the top bar's more button and, in the side sheet it opens, the function labelled [label]. */
fun tapTopFunction(activity: ChatroomLiveActivity, label: String) {
    // The more button ignores taps within 500 ms (wall clock) of the last one.
    Thread.sleep(600)
    activity.findViewById<android.view.View>(R.id.ivChatroomMore).performClick()
    shadowOf(android.os.Looper.getMainLooper()).idle()
    val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()
    val list = sheet.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.funcList_rv)
    list.measure(0, 0); list.layout(0, 0, 1080, 1920)
    val row = (0 until list.childCount).map { list.getChildAt(it) }.first { (it as android.widget.TextView).text == label }
    row.performClick()
    shadowOf(android.os.Looper.getMainLooper()).idle()
}

/** Lays out the window holding [view] at 1080x1920, as a frame would (pagers in sheets create their pages on layout). */
fun layOutWindow(view: android.view.View) {
    val exactly = { px: Int -> android.view.View.MeasureSpec.makeMeasureSpec(px, android.view.View.MeasureSpec.EXACTLY) }
    view.rootView.measure(exactly(1080), exactly(1920))
    view.rootView.layout(0, 0, 1080, 1920)
}

/** Taps the left (cancel-side) button of the alert dialog shown last. */
fun tapAlertLeft() {
    org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.mbLeft).performClick()
    shadowOf(android.os.Looper.getMainLooper()).idle()
}

/** After a test: the room's singletons leave the IM chat room and RTC channel, and the IM client closes. */
fun leavePartyRoom() {
    CustomMsgHelper.reset(true)
    com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController.leaveChannel()
    ImServer.close()
}

@RunWith(RobolectricTestRunner::class)
@Config(application = VoiceRoomTestApp::class)
class EnterPartyRoomTest {
    @After
    fun tearDown() = leavePartyRoom()

    @Test
    fun enteringByIdThroughThePreCheckJoinsTheRoomItsImChatRoomAndRtcChannel() {
        val (activity, room, me) = enterPartyRoom().let { Triple(it.activity, it.room, it.me) }
        // The server counts the player in and the screen holds the room it answered.
        assertTrue(room.members.contains(me))
        val vm = androidx.lifecycle.ViewModelProvider(activity)[VoiceRoomLivingViewModel::class.java]
        val joined = vm.joinRoomLive.value
        assertEquals(room.roomId, joined?.data?.roomId)
        assertEquals(room.imRoomId, joined?.data?.imRoomId)
        // The room's IM chat room is entered on the IM server...
        assertTrue(stubs.server.ImServer.start().rooms[room.imRoomId]?.containsKey(me) == true)
        assertEquals(room.imRoomId, CustomMsgHelper.imRoomId)
        assertEquals(true, vm.imJoinedState.value)
        // ...and then the RTC channel, with the token the server gave for it.
        assertEquals(true, vm.agoraJoinedState.value)
        assertEquals(room.rtcRoomId, VoiceBuddyFactory.defaultChannel.channelId)
        assertEquals("rtc-token-${room.rtcRoomId}-$me", VoiceBuddyFactory.defaultChannel.token)
        assertEquals(false, activity.isFinishing)
    }
}
