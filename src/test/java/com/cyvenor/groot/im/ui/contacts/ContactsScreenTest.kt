package com.cyvenor.groot.im.ui.contacts

import androidx.viewpager2.widget.ViewPager2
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
    private val component: Any by lazy {
        lateinit var retained: Any
        lateinit var activity: Any
        val answer = java.lang.reflect.InvocationHandler { _, m, _ ->
            when {
                m.name == "inject" -> null
                m.name == "getHiltInternalFactoryFactory" ->
                    DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(emptyMap(), null)
                m.returnType.isInstance(retained) -> retained
                m.returnType.isInstance(activity) -> activity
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
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        val pager = activity.findViewById<ViewPager2>(R.id.fragment_container)
        assertEquals(3, pager.adapter?.itemCount)
        assertEquals(1, pager.currentItem)
        val pages = activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }.toSet()
        assertEquals(setOf("FriendsFragment", "FollowFragment", "FansFragment"), pages)
    }
}
