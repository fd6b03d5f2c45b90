package com.cyvenor.groot.base.ui

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.base.R
import com.cyvenor.groot.base.net.GrootBaseRetrofitClient
import com.cyvenor.groot.base.repo.IGoodsServiceRepo
import com.cyvenor.groot.base.vm.GoodsViewModel
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.internal.GeneratedComponentManager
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy

/** App whose Hilt component answers the activity's entry points (App and its Dagger component are not built yet). */
class DialogHostTestApp : BaseApp(), GeneratedComponentManager<Any> {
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
            DialogHostActivity_GeneratedInjector::class.java,
            dagger.hilt.internal.GeneratedComponent::class.java,
        ), answer)
        retained
    }

    override fun generatedComponent(): Any = component
}

@RunWith(RobolectricTestRunner::class)
@Config(application = DialogHostTestApp::class)
class DialogHostActivityTest {

    private fun host(type: String, params: String) = Robolectric.buildActivity(
        DialogHostActivity::class.java,
        Intent().putExtra("dialogType", type).putExtra("params", params)
    ).setup().get()

    @Test
    fun globalDialogShowsItsParamsAndReturnsTheConfirmAsResult() {
        val activity = host("global", """{"title":"维护中","confirmButton":"知道了"}""")
        val dialog = activity.supportFragmentManager.findFragmentByTag("SystemMaintainDialog") as GlobalDialog
        val view = dialog.requireView()
        assertEquals("维护中", view.requireViewById<TextView>(R.id.tv_title).text.toString())
        view.requireViewById<TextView>(R.id.tv_ok).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(false, JSONObject(shadowOf(activity).resultIntent.getStringExtra("data")!!).getBoolean("cancel"))
    }

    @Test
    fun realNameDialogSubmitsTheCardThroughGoodsViewModelAndCancelReturnsIsCancel() {
        val activity = host("realNameDialog", "{}")
        // Hilt would inject the repository into the activity's GoodsViewModel
        ViewModelProvider(activity)[GoodsViewModel::class.java].repo =
            IGoodsServiceRepo().apply { retrofitClient = GrootBaseRetrofitClient }
        val view = (activity.supportFragmentManager.findFragmentByTag("RealNameDialog") as RealNameVerificationDialog).requireView()
        val ok = view.requireViewById<TextView>(R.id.tv_ok)
        view.requireViewById<EditText>(R.id.et_name).setText("张三")
        assertEquals(false, ok.isEnabled)
        view.requireViewById<EditText>(R.id.et_card).setText("110101199001011234")
        assertEquals(true, ok.isEnabled)
        ok.performClick()
        // submitCard goes through the repository; the answer (here a failure: Gson cannot read
        // ApiResponse.error's Throwable under Java 17 without --add-opens) shows a toast and keeps the dialog
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(); Thread.sleep(20)
        }
        assertEquals("验证失败，请重试", ShadowToast.getTextOfLatestToast())
        assertTrue(ok.isEnabled)
        assertFalse(activity.isFinishing)
        view.requireViewById<TextView>(R.id.tv_cancel).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        assertEquals(true, JSONObject(shadowOf(activity).resultIntent.getStringExtra("data")!!).getBoolean("isCancel"))
    }
}
