package com.mitevel

import android.app.Application
import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MitevelTest {
    private fun call(op: (OperationCallback<LoginResult>) -> Unit): Any? {
        var answer: Any? = null
        op(object : OperationCallback<LoginResult>() {
            override fun onComplete(result: LoginResult) { answer = result }
            override fun onFailure(exception: MitevelException) { answer = exception }
        })
        shadowOf(Looper.getMainLooper()).idle()
        return answer
    }

    @Test
    fun preLoginAndLoginAsTheLoginScreensCallThem() {
        val app = RuntimeEnvironment.getApplication()
        Mitevel.submitPolicyGrantResult(false)
        assertEquals(MitevelException.CODE_POLICY_NOT_GRANTED, (call { Mitevel.preLogin(it) } as MitevelException).code)

        val tm = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        tm.setSimState(TelephonyManager.SIM_STATE_READY)
        tm.setSimOperator("46001")
        tm.setLine1Number("+8613812345678")
        Mitevel.submitPolicyGrantResult(true)
        val pre = call { Mitevel.preLogin(it) } as LoginResult
        assertEquals("CU", pre.operator)
        assertEquals("138****5678", pre.securityPhone)
        assertNotNull(pre.privacyUrl)

        val login = call { Mitevel.login(it) } as LoginResult
        assertEquals("138****5678", login.securityPhone)
        assertEquals(32, login.token.length)
        assertEquals(32, login.opToken.length)
    }
}
