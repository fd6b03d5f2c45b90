package com.cyvenor.groot.im

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cyvenor.im.sdk.mqtt.ImServer

/** The Compose screens of an activity (or a dialog's window, [root]) read and driven through their semantics, as a finger and keyboard would. */
class ComposeNodes(private val root: () -> View) {
    constructor(activity: Activity) : this({ activity.window.decorView })

    /** The nodes of each Compose root shown, laid out anew (a list composes the rows that came in since). */
    private fun roots(): List<List<SemanticsNode>> {
        fun owners(v: View): List<RootForTest> = (if (v is RootForTest) listOf(v) else emptyList<RootForTest>()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { owners(v.getChildAt(it)) } else emptyList())
        return owners(root()).onEach { it.measureAndLayoutForTest() }.map { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
    }

    private fun nodes(): List<SemanticsNode> = roots().flatten()

    /** Every text shown. */
    fun texts(): List<String> = nodes().flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }

    /** Idles until a shown text matches [match]; returns it. */
    fun waitForText(match: (String) -> Boolean): String? {
        var found: String? = null
        ImServer.idleUntil { found = texts().firstOrNull(match); found != null }
        return found
    }

    /** Taps the node showing [text] (or described so), or its nearest clickable parent. */
    fun click(text: String) {
        var done = false
        ImServer.idleUntil {
            var node = nodes().firstOrNull { n ->
                n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
                    n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true
            }
            while (node != null && !node.config.contains(SemanticsActions.OnClick)) node = node.parent
            done = node?.config?.get(SemanticsActions.OnClick)?.action?.invoke() != null
            done
        }
        check(done) { "no clickable $text in ${texts()}" }
    }

    /** Taps where [text] shows: the innermost clickable node under its middle, as a finger would. */
    fun tap(text: String) {
        var done = false
        ImServer.idleUntil {
            val node = roots().firstNotNullOfOrNull { all ->
                all.firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }?.let { t ->
                    all.lastOrNull { it.config.contains(SemanticsActions.OnClick) && it.boundsInRoot.contains(t.boundsInRoot.center) }
                }
            }
            done = node?.config?.get(SemanticsActions.OnClick)?.action?.invoke() != null
            done
        }
        check(done) { "nothing to tap at $text in ${texts()}" }
    }

    /** Types [text] into the first text field. */
    fun type(text: String) {
        var done = false
        ImServer.idleUntil {
            val field = nodes().firstOrNull { it.config.contains(SemanticsActions.SetText) }
            done = field?.config?.get(SemanticsActions.SetText)?.action?.invoke(AnnotatedString(text)) != null
            done
        }
        check(done) { "no text field in ${texts()}" }
    }

    /** Draws the screen as it shows (under native graphics) to target/[name].png, to be looked at. */
    fun draw(name: String) {
        val v = root()
        val (w, h) = (v.width.takeIf { it > 0 } ?: 1080) to (v.height.takeIf { it > 0 } ?: 1920)
        // Each view is measured anew at the window's size: a list a test laid out at another size keeps it otherwise.
        fun force(x: View) { x.forceLayout(); if (x is ViewGroup) (0 until x.childCount).forEach { force(x.getChildAt(it)) } }
        force(v)
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, w, h)
        ImServer.idle()
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        java.io.File("target", "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
