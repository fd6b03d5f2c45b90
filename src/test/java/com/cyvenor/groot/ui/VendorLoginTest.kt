package com.cyvenor.groot.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.widget.CheckBox
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import com.cyvenor.diana.sdk.main.MangoMiniAppActivity
import com.cyvenor.groot.App
import com.cyvenor.groot.DeviceHost
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.open.sdk.auth.MgtvAuthActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer

/** The vendor's OAuth login, in a JVM of its own: it starts the SDKs as the privacy agree does, which the app does once a process. */
@RunWith(RobolectricTestRunner::class)
class VendorLoginTest {
    /** The host's part comes before the app's first work (a login starts the push channel off the main thread). */
    @Before
    fun attachHost() {
        DeviceHost.attach()
    }

    @Test
    fun aVendorAccountLogsInWithTheCodeTheVendorAppHandsBackAndTheHallOpens() {
        val server = ApiServer.start()
        val phone = "13800138054"
        val app = RuntimeEnvironment.getApplication() as App
        SPUtil.putShareData(app, "_agree_privacy", true) // agreed on the splash
        app.initSdks()
        // the vendor's app is installed: the login asks it to authorize
        val vendor = ComponentName("com.rallerel.imgo.activity", "com.rallerel.imgo.activity.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(vendor)
        shadowOf(app.packageManager).addIntentFilterForActivity(vendor, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val (activity, form) = loginScreen()
        form.requireView().findViewById<CheckBox>(R.id.chk_notice).isChecked = true
        val icons = (activity.findViewById<ComposeView>(R.id.container_third).getChildAt(0) as RootForTest).also { it.measureAndLayoutForTest() }
            .semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter { it.config.contains(SemanticsActions.OnClick) }.sortedBy { it.boundsInRoot.left }
        icons.first().config[SemanticsActions.OnClick].action!!.invoke() // the vendor's icon, left of WeChat's

        val ask = shadowOf(activity).nextStartedActivity
        assertEquals("imgotv", ask.data!!.scheme)
        val state = Uri.parse(ask.data!!.getQueryParameter("url")).getQueryParameter("state")
        // the vendor's app sends the player back with the code through the redirect the login named
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("imgoauthYOUR_MGTV_AUTH_APP_ID://authLogin?code=" + server.vendorCode(phone) + "&state=" + state))
        Robolectric.buildActivity(MgtvAuthActivity::class.java, back.setClassName(app, app.packageManager.resolveActivity(back, 0)!!.activityInfo.name)).setup()

        waitFor("the saved login") { server.accounts[phone] != null && LoginUser.instance.userInfo?.playerId == server.accounts[phone]!!.playerId }
        assertEquals(server.accounts[phone], server.tokens[SPUtil.getShareData(app, "token", "")])
        var hall: Intent? = null
        waitFor("the hall") { hall = shadowOf(app).nextStartedActivity; hall?.component?.className?.let { MangoMiniAppActivity::class.java.isAssignableFrom(Class.forName(it)) } == true }
    }
}
