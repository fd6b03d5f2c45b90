/*
 * Checks that GrootBaseRepository.executeHttp passes a successful response on to
 * dispatchResponse's onSuccess. It also checks that code 1004 becomes an ApiFailedResponse, which
 * reaches onError with its code and message and shows the login toast. Repo exposes executeHttp
 * with a fixed response, so no network is used.
 */
package com.cyvenor.groot.base.net

import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.net.ApiFailedResponse
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.ResultBuilder
import com.cyvenor.groot.arch.net.dispatchResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class GrootBaseRepositoryTest {

    private class Repo : GrootBaseRepository() {
        suspend fun <T> call(response: ApiResponse<T>) = executeHttp { response }
    }

    @Test
    fun successGoesToOnSuccessAndAnExpiredTokenToOnErrorWithTheLoginToast() = runBlocking {
        val events = mutableListOf<String>()
        val builder = ResultBuilder<String?>().apply {
            onSuccess { events += "success:$it" }
            onError { code, msg -> events += "error:$code:$msg" }
        }

        // One builder collects both outcomes in order, so events holds the success first, then the
        // error.
        Repo().call(ApiResponse(data = "token-ok", code = 200)).dispatchResponse(builder)
        val expired = Repo().call(ApiResponse<String>(code = 1004, msg = "token is expired"))
        expired.dispatchResponse(builder)

        assertTrue(expired is ApiFailedResponse)
        assertEquals(listOf("success:token-ok", "error:1004:token is expired"), events)
        assertEquals("登录凭证已过期，请重新登录", ShadowToast.getTextOfLatestToast())
    }
}
