/*
 * Checks the splash screen's consent panel. The content text starts with the intro string followed
 * by both agreement link strings, and each link is a ClickableSpan. Every answer, link tap or
 * agree/disagree, goes through the view's two callbacks in the order the taps happened.
 */
package com.cyvenor.groot.ui.splash

import android.app.Application
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.cyvenor.groot.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyUserViewTest {
    @Test
    fun consentPanelShowsBothAgreementLinksAndReportsTheAnswer() {
        val app = RuntimeEnvironment.getApplication()
        val view = PrivacyUserView(app)
        val answers = mutableListOf<String>()
        // Both callbacks write to one list, so the final assert checks the order as well as the
        // values.
        view.agreeClickBlock = { answers += "agree $it" }
        view.privacyClickBlock = { answers += "link $it" }

        val content = view.findViewById<TextView>(R.id.tv_content)!!
        val text = content.text as Spanned
        val userLink = app.getString(R.string.user_privacy_agreement_content_2)
        val appLink = app.getString(R.string.user_privacy_agreement_content_4)
        assertTrue(text.toString().startsWith(app.getString(R.string.user_privacy_agreement_content_1) + userLink + appLink))
        // Sorted by start offset, so spans[0] is the first link in the text, the user agreement,
        // whatever order the spans were stored in.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(userLink, text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString())
        // Tapping the spans in text order is expected to give "link 1" and then "link 2".
        spans.forEach { it.onClick(content) }

        view.findViewById<TextView>(R.id.tv_disagree)!!.performClick()
        view.findViewById<TextView>(R.id.tv_agree)!!.performClick()
        assertEquals(listOf("link 1", "link 2", "agree false", "agree true"), answers)
    }
}
