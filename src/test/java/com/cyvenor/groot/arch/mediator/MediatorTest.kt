/*
 * Registers a recording IGrootBaseMediatorService with Mediator and checks that
 * WebViewHandlerHelper.openUrl hands the URL to it together with the most recently started
 * activity. RecordingBaseService records only openH5OrScheme calls, in a companion list, so the
 * test can read them without holding the instance Mediator created.
 */
package com.cyvenor.groot.arch.mediator

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.base.IGrootBaseMediatorService
import com.cyvenor.groot.base.WebViewHandlerHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class MediatorTest {

    class RecordingBaseService : IGrootBaseMediatorService {
        override fun sendCopyMessage(bundle: Bundle, copyMsg: String, appId: String) {}
        override fun openJsonPageForResult(appCompatActivity: AppCompatActivity, json: JSONObject, title: String, reqCode: Int) {}
        override fun openH5OrScheme(activity: Activity, url: String, isTransparent: Boolean) {
            opened += activity to url
        }

        companion object {
            /**
             * Shared by every instance and never cleared in this code, so the assertion sees every
             * openH5OrScheme call made in the process.
             */
            val opened = mutableListOf<Pair<Activity, String>>()
        }
    }

    @Test
    fun registeredImplementationOpensUrlsFromTheTopActivity() {
        // Mediator is given the class, not an instance, and getService returns the same object on
        // each call.
        Mediator.register(RecordingBaseService::class.java)
        val service = Mediator.getService(IGrootBaseMediatorService::class.java)
        assertSame(service, Mediator.getService(IGrootBaseMediatorService::class.java))

        Robolectric.buildActivity(Activity::class.java).setup()
        // Two activities are set up, and the second, started last, is the one openUrl must pass
        // on.
        val top = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebViewHandlerHelper.openUrl("https://h5.example/2024/forest-evolution-tools-h5#/star")

        assertEquals(listOf(top to "https://h5.example/2024/forest-evolution-tools-h5#/star"), RecordingBaseService.opened)
    }
}
