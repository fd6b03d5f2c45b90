package com.cyvenor.diana.sdk.provider

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry
import com.cyvenor.diana.remote.open.IDianaLoginService
import com.cyvenor.diana.sdk.utils.UserInfoUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The host's login service as the app registers it: a logged-in player. */
class TicketLoginService : IDianaLoginService {
    override fun doLogin(mini: Activity?, params: Bundle?, callback: IDianaLoginService.LoginCallback?) {}
    override fun userAndSysOperate(method: String?, inputParams: JSONObject?, callback: IDianaLoginService.LoginCallback?) {}
    override fun getUserInfo(): Bundle = Bundle().apply { putString("nickname", "Kiwi") }
    override fun getUserProfile(): Bundle = Bundle()
    override fun getUserPhone(): Bundle = Bundle()
    override fun getUserTicketInfo(): Bundle = Bundle().apply { putString("playerId", "p42"); putString("token", "t-1") }
    override fun getUserAllInfoWithJson(): String = "{}"
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserInfoProviderTest {
    @Test
    fun miniProcessesReadTheHostUserAndSharedPrefsThroughTheProvider() {
        val app = RuntimeEnvironment.getApplication()
        DianaOpenServiceRegistry.register(IDianaLoginService::class.java, TicketLoginService::class.java)
        Robolectric.setupContentProvider(UserInfoProvider::class.java, app.packageName + ".diana.userInfoProvider")

        assertEquals("p42", UserInfoUtils.getUserInfoType3(app))
        assertEquals("Kiwi", JSONObject(UserInfoUtils.getUserInfoType4(app)).getString("nickname"))

        assertEquals(1, UserInfoUtils.updateSharePref(app, "zip_state", "ok"))
        assertEquals("ok", UserInfoUtils.querySharePref(app, "zip_state"))
    }
}
