/*
 * Opens WebActivity with a url extra and checks that the single WebView inside its
 * WebViewContainer loaded that URL and that its title view starts empty.
 */
package com.cyvenor.groot.base.ui.web

import android.app.Application
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.cyvenor.groot.base.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebActivityTest {
    @Test
    fun loadsTheUrlItIsGivenIntoItsLayout() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java)
            .putExtra("url", "http://127.0.0.1/page.html")
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val container = activity.requireViewById<WebViewContainer>(R.id.container_wb)
        // single() also checks that the container holds exactly one WebView.
        val webView = (0 until container.childCount).map(container::getChildAt).filterIsInstance<WebView>().single()
        // The shadow WebView records the last URL it was asked to load.
        assertEquals("http://127.0.0.1/page.html", shadowOf(webView).lastLoadedUrl)
        // the layout's ids are the hand-written R's numbers: the views are found by them
        activity.requireViewById<TextView>(R.id.tv_title).let { assertEquals("", it.text.toString()) }
    }
}
