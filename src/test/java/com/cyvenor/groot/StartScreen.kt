package com.cyvenor.groot

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import com.cyvenor.dolphin.server.DolphinSocketServer
import stubs.server.ApiServer
import stubs.server.MqttBroker
import stubs.server.TcpForward
import java.io.File
import java.time.Duration

/**
 * The start command (README): the program started the way the host starts it. Robolectric creates
 * the manifest's Application (App: attachBaseContext, onCreate), the manifest's launcher activity
 * is launched, and the screen that shows is printed (its visible views and texts) and drawn to
 * build/app/target/start-1.png. When that screen is the privacy panel, "agree" is tapped (set
 * -Dgroot.start.agree=false to stop there) and the next screen is printed and drawn to start-2.png.
 * The stand-ins the start reaches are started first: the HTTP APIs (ApiServer), the MQTT broker
 * and the Dolphin socket (TcpForward to DolphinSocketServer), and DeviceHost does the host's part a device does. Not part of the default test run: run it by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {
    @Test
    fun start() {
        ApiServer.start()
        MqttBroker.start()
        TcpForward.start(TcpForward.DOLPHIN_PORT, DolphinSocketServer().port())
        val app = DeviceHost.attach()
        println("Application: ${app.javaClass.name}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        var activity: Activity = Robolectric.buildActivity(launcher, launch).setup().get()
        settle()
        show(activity, 1)
        val agree = activity.window.decorView.findViewById<View>(R.id.tv_agree)
        if (agree != null && agree.isShown && System.getProperty("groot.start.agree") != "false") {
            println("-- tap: ${(agree as TextView).text}")
            agree.performClick()
            settle()
            activity = started(activity) ?: activity
            show(activity, 2)
        }
    }

    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The activity the current one started last, brought up the way the system would. */
    private fun started(from: Activity): Activity? {
        val next: Intent = shadowOf(from).peekNextStartedActivity() ?: return null
        val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, next).setup().get()
        settle()
        return activity
    }

    private fun show(activity: Activity, n: Int) {
        val root = activity.window.decorView
        println("== screen $n: ${activity.javaClass.name}")
        print(root, 0)
        val png = File(System.getProperty("groot.start.dir", "target"), "start-$n.png")
        drawPng(png, root)
        println("== screen $n drawn to ${png.absolutePath}")
    }

    private fun print(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + id + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }
}

/** Draws [views] (a screen, then the windows over it, each at its own left/top) into one PNG [png], the size of the first. */
fun drawPng(png: File, vararg views: View) {
    val root = views.first()
    val bitmap = Bitmap.createBitmap(root.width.takeIf { it > 0 } ?: 1080, root.height.takeIf { it > 0 } ?: 1920, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    for (v in views) { canvas.save(); canvas.translate(v.left.toFloat(), v.top.toFloat()); v.draw(canvas); canvas.restore() }
    png.parentFile.mkdirs()
    png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
