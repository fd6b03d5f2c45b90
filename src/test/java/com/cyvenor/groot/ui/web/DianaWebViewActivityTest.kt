/*
 * Starts DianaWebViewActivity through its start helper from a plain host activity, then builds it
 * from the intent Robolectric recorded. It checks that the WebView loaded the given url, that the
 * navigation bar is visible and that the back button finishes the screen.
 */
package com.cyvenor.groot.ui.web

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.cyvenor.groot.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DianaWebViewActivityTest {
    @Test
    fun opensTheGivenPageUnderItsNavigationBar() {
        // As the hall's openWebview starts it: no mini-app page runs here, so the plain web container loads the url.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DianaWebViewActivity.start(host, "mghlcd3ct8jubsutu", "https://h5.example/2024/event/index.html", false, false)
        // Robolectric records the start instead of launching, and nextStartedActivity hands that
        // intent to buildActivity.
        val activity = Robolectric.buildActivity(DianaWebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        val web = activity.findViewById<FrameLayout>(R.id.container_wb).find(WebView::class.java)!!
        assertEquals("https://h5.example/2024/event/index.html", shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.container_nav).visibility)

        activity.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * Depth-first search of the view tree, the receiver included, returning the first view of
     * [type], or null when none matches.
     */
    private fun <T : View> View.find(type: Class<T>): T? {
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
        return null
    }
}
