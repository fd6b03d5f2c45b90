/*
 * Tests the diamond shop's purchase flow with native graphics. The test logs a player in against
 * the stub ApiServer, waits for the "300钻石" package row and taps it. It then checks that one order
 * reached BaseResApi and that a MiniAppCashier dialog opened. Next it draws the cashier to a PNG,
 * reads its labels and taps pay, which only shows a toast because the device has no WeChat app.
 * Finally it closes the cashier and checks the activity's result. The find and await helpers walk
 * the view tree and advance the main looper between checks.
 */
package com.cyvenor.groot.base.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.base.R
import com.cyvenor.groot.drawPng
import com.cyvenor.groot.base.pay.MiniAppCashier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.ApiServer
import stubs.server.BaseResApi
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DiamondDisplayActivityTest {
    /** The host's part a device does (Room's invalidation service, the default process, its providers). */
    @Before
    fun host() { com.cyvenor.groot.DeviceHost.attach() }


    @Test
    fun tappingAPackageOrdersItAndTheCashierClosesUnpaid() {
        val server = ApiServer.start().reset()
        val token = server.login("13800000003")
        LoginUser.instance.saveLogin(RuntimeEnvironment.getApplication(), token, MgtvBaseUserInfo().apply { playerId = "100001" })
        // showPurchaseModal's intent
        val activity = Robolectric.buildActivity(DiamondDisplayActivity::class.java, Intent()).setup().get()
        var item: View? = null
        await {
            // Every package row has the id root_view, so the row is told apart by its name text.
            item = find(activity.window.decorView) { it.id == R.id.root_view && it.findViewById<TextView>(R.id.tv_name)?.text == "300钻石" }
            item != null
        }
        // If await ran out of time, item is still null and this line throws.
        item!!.performClick()
        await { ShadowDialog.getLatestDialog() is MiniAppCashier }
        val cashier = ShadowDialog.getLatestDialog() as MiniAppCashier
        assertTrue(cashier.isShowing)
        assertEquals("30.00", cashier.requireViewById<TextView>(R.id.cashier_amount).text.toString())
        // single() also checks that exactly one order was placed; its totalAmount of 3000 is 100
        // times the 30.00 that the cashier shows.
        assertEquals(3000, BaseResApi.orders.values.single().get("totalAmount").asInt)
        // the pay page names its rows and its button
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        drawPng(File("target/cashier.png"), cashier.window!!.decorView)
        val names = listOf(R.id.cashier_pay_item_wechat, R.id.cashier_pay_item_ali, R.id.cashier_pay_now, R.id.cashier_title)
            .map { cashier.requireViewById<View>(it).let { v -> (v as? TextView ?: v.findViewById<TextView>(R.id.cashier_item_name)).text.toString() } }
        assertEquals(listOf("微信支付", "支付宝", "立即支付", "收银台"), names)

        // WeChat is not installed: the cashier says so and pays nothing
        cashier.requireViewById<View>(R.id.cashier_pay_now).performClick()
        assertEquals("请先安装微信APP", ShadowToast.getTextOfLatestToast())
        cashier.requireViewById<View>(R.id.cashier_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // Closing the cashier unpaid finishes the activity with code 4 in its result; -1 would
        // mean the extra is missing.
        assertEquals(4, shadowOf(activity).resultIntent.getIntExtra("code", -1))
    }

    /**
     * Depth-first search that checks a parent before its children and returns the first match, or
     * null.
     */
    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /**
     * Each round moves the main looper's clock 100 ms and sleeps 20 ms of real time so background
     * threads can progress. It stops once done() holds or 60 real seconds pass, and never fails by
     * itself.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20)
        }
    }
}
