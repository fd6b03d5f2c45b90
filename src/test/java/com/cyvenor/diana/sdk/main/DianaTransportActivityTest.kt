/*
 * Checks that DianaTransportActivity.start launches the transport screen and lends the created
 * activity to the first callback, which starts a picker for result from it. The picker's result is
 * then relayed to the second callback before the screen finishes. The test turns the started
 * intent into a real activity with Robolectric.
 */
package com.cyvenor.diana.sdk.main

import android.app.Activity
import android.app.Application
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DianaTransportActivityTest {
    @Test
    fun theTransportScreenLendsItsActivityAndRelaysTheFirstResult() {
        val app = RuntimeEnvironment.getApplication()
        var lent: Activity? = null
        // The whole list is compared at the end, so a missing or repeated relay fails the test.
        val results = mutableListOf<Triple<Int, Int, String?>>()
        DianaTransportActivity.start(app, Intent().putExtra("backgroundDim", true),
            { it.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 7); lent = it },
            { requestCode, resultCode, data -> results += Triple(requestCode, resultCode, data?.dataString) })

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(DianaTransportActivity::class.java.name, intent.component!!.className)
        // setup runs the lifecycle, and the lend callback runs during it, so lent already holds
        // this activity afterwards.
        val transport = Robolectric.buildActivity(DianaTransportActivity::class.java, intent).setup().get()
        assertSame(transport, lent)
        val pick = shadowOf(transport).nextStartedActivityForResult
        // Request code 7, set in the lend callback, reaches the picker unchanged.
        assertEquals(7, pick.requestCode)

        // Delivers RESULT_OK with a content URI, which the relay records as its data string.
        shadowOf(transport).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.parse("content://media/7")))
        assertEquals(listOf(Triple(7, Activity.RESULT_OK, "content://media/7")), results)
        // The screen finishes itself after relaying the result.
        assertTrue(transport.isFinishing)
    }
}
