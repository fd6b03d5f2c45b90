/*
 * Robolectric tests of the contacts screen, each starting it the way GrootIMHelper.openContacts
 * does and building the started intent into IMContactsActivity. The first runs under
 * ContactsTestApp, whose Hilt component is made of two dynamic proxies sharing one handler, and
 * checks only the pager's pages and selected tab. The second runs under the real App against the
 * stub servers and checks the follows list, a search by player id, the found player's card and
 * blacklisting from that card's more-action popup. texts flattens a view tree into its shown
 * strings for both list checks.
 */
package com.cyvenor.groot.im.ui.contacts

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.Assert.assertTrue
import stubs.server.ImChatApi
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.R
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.internal.GeneratedComponentManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

/** App whose Hilt component answers the contacts activity's entry points (App's component is not built yet). */
class ContactsTestApp : BaseApp(), GeneratedComponentManager<Any> {
    /**
     * Built on first use, so both proxies exist before Hilt calls any method on them; the value is
     * the retained proxy.
     */
    private val component: Any by lazy {
        // These are lateinit locals because answer captures them before they are assigned; the
        // handler only runs after both proxies are made.
        lateinit var retained: Any
        lateinit var activity: Any
        val answer = java.lang.reflect.InvocationHandler { _, m, _ ->
            when {
                // Injection does nothing, so no fields of the activity are filled from this
                // component.
                m.name == "inject" -> null
                m.name == "getHiltInternalFactoryFactory" ->
                    DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(emptyMap(), null)
                // Return types are matched against the retained proxy before the activity proxy,
                // so builder and entry-point methods returning one of its interfaces get the same
                // retained proxy back.
                m.returnType.isInstance(retained) -> retained
                // For example, a builder method returning ActivityComponent gets the activity
                // proxy, which also serves as the activity's generated injector.
                m.returnType.isInstance(activity) -> activity
                // Each call gets a new RetainedLifecycleImpl; none is shared.
                m.returnType.isAssignableFrom(RetainedLifecycleImpl::class.java) -> RetainedLifecycleImpl()
                // hashCode answers 0 so the proxies can be hashed; any method not matched above
                // answers null.
                m.name == "hashCode" -> 0
                else -> null
            }
        }
        // The two retained entry points are nested classes, so they are loaded by their binary
        // names.
        retained = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(
            Class.forName("dagger.hilt.android.internal.managers.ActivityRetainedComponentManager\$ActivityRetainedComponentBuilderEntryPoint"),
            Class.forName("dagger.hilt.android.internal.managers.ActivityRetainedComponentManager\$ActivityRetainedLifecycleEntryPoint"),
            dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder::class.java,
            dagger.hilt.android.components.ActivityRetainedComponent::class.java,
            dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint::class.java,
            dagger.hilt.internal.GeneratedComponent::class.java,
        ), answer)
        activity = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(
            dagger.hilt.android.internal.builders.ActivityComponentBuilder::class.java,
            dagger.hilt.android.components.ActivityComponent::class.java,
            DefaultViewModelFactories.ActivityEntryPoint::class.java,
            IMContactsActivity_GeneratedInjector::class.java,
            dagger.hilt.internal.GeneratedComponent::class.java,
        ), answer)
        retained
    }

    /**
     * Hilt reaches the component through the application, so this is where the proxies are first
     * built.
     */
    override fun generatedComponent(): Any = component
}

@RunWith(RobolectricTestRunner::class)
@Config(application = ContactsTestApp::class)
class ContactsScreenTest {
    @Test
    fun openContactsShowsFriendsFollowsAndFansWithTheAskedTabSelected() {
        val app = RuntimeEnvironment.getApplication()
        GrootIMHelper.setAppContext(app)
        GrootIMHelper.openContacts(app, 1)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(IMContactsActivity::class.java, intent).setup().get()
        // Idling 300 ms of main-looper time lets the pager create its pages before they are
        // checked.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        val pager = activity.findViewById<ViewPager2>(R.id.fragment_container)
        assertEquals(3, pager.adapter?.itemCount)
        // The selected page is the index 1 passed to openContacts.
        assertEquals(1, pager.currentItem)
        // Simple class names are compared as a set, so the order in which the pager created the
        // fragments does not matter.
        val pages = activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }.toSet()
        assertEquals(setOf("FriendsFragment", "FollowFragment", "FansFragment"), pages)
    }

    /** Under the manifest's App (its Hilt component injects ContactsViewModel's repositories). */
    @Test
    @Config(application = com.cyvenor.groot.App::class, qualifiers = "w360dp-h720dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @OptIn(androidx.room.ExperimentalRoomApi::class)
    fun followsTabListsFollowsAndASearchedPlayerIsBlacklistedFromHisCard() {
        stubs.server.ApiServer.start()
        ImChatApi.reset()
        ImChatApi.player("f1", "Followed One", "")
        ImChatApi.player("s9", "Searched Nine", "")
        // n1 follows f1 only; s9 exists just to be searched, so it must not appear in the follows
        // list.
        ImChatApi.follow("n1", "f1")
        val app = RuntimeEnvironment.getApplication()
        com.cyvenor.groot.DeviceHost.attach(app)
        // The logged-in player is n1, the follower set up above.
        GrootBaseModule.userInfo = MgtvBaseUserInfo(playerId = "n1", token = "t1", nickName = "nick-n1")
        GrootIMHelper.openContacts(app, 1)
        val activity = Robolectric.buildActivity(IMContactsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val follows = activity.supportFragmentManager.fragments.first { it is FollowFragment }
        val list = follows.requireView().findViewById<RecyclerView>(R.id.contacts_list)
        // Each round idles the main looper, then measures and lays out the list so the
        // RecyclerView binds its rows, until f1's name shows.
        ImServer.idleUntil {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            "Followed One" in texts(list)
        }
        // Only names starting with Followed or Searched are kept, so other texts in the rows are
        // ignored while s9's absence is still checked.
        assertEquals(listOf("Followed One"), texts(list).filter { it.startsWith("Followed") || it.startsWith("Searched") })
        com.cyvenor.groot.im.ComposeNodes(activity).draw("im-contacts-follows")

        // Search by id: the found player's card opens; its more-action blacklists him at the server.
        activity.findViewById<View>(R.id.add_friend).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val search = activity.supportFragmentManager.fragments.first { it is SearchPlayerPop }
        search.requireView().findViewById<EditText>(R.id.player_id_input).setText("s9")
        search.requireView().findViewById<View>(R.id.search_player).performClick()
        // The card is looked up only once its view exists, so requireView below does not fail.
        ImServer.idleUntil { activity.supportFragmentManager.fragments.any { it is ContactsInfoPop && it.view != null } }
        val card = activity.supportFragmentManager.fragments.first { it is ContactsInfoPop }
        assertEquals("Searched Nine", card.requireView().findViewById<TextView>(R.id.nickname).text.toString())
        // The card offers its follow and chat buttons.
        val cardScreen = com.cyvenor.groot.im.ComposeNodes { (card as ContactsInfoPop).requireDialog().window!!.decorView }
        cardScreen.draw("im-contacts-card")
        for (button in listOf(R.id.follow_container, R.id.chat_container)) {
            // Each button must be visible up its parent chain and laid out with a height.
            assertTrue(card.requireView().findViewById<View>(button).run { isShown && height > 0 })
        }
        card.requireView().findViewById<View>(R.id.iv_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The more-action popup is shown from the card's child fragment manager, not the
        // activity's.
        val more = card.childFragmentManager.fragments.first { it is ContactsMoreActionPop }
        more.requireView().findViewById<View>(R.id.black).performClick()
        // Waits until the stub server has recorded n1 blacklisting s9.
        ImServer.idleUntil { ImChatApi.blacklisted("n1", "s9") }
        assertTrue(ImChatApi.blacklisted("n1", "s9"))
    }

    /**
     * Collects texts depth-first: a group holding TextView "a" and a group holding "b" gives [a,
     * b]; EditText counts as a TextView, and views of any other kind add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
