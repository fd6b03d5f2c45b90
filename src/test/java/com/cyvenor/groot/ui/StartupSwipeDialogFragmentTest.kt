/*
 * Checks that StartupSwipeDialogFragment.show, for a logged-in player, shows the popup banners the
 * ApiServer stub serves. The first page must be recorded as seen under the startup_Banner_key
 * preference, and a second show must leave that banner out. The player is logged in on the stub
 * and in LoginUser before any screen is built. A private waitFor idles the main looper up to 1200
 * times, 50 ms apart, and returns the first non-null result.
 */
package com.cyvenor.groot.ui

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.bean.PopupBean
import com.google.gson.JsonObject
import com.zhpan.bannerview.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartupSwipeDialogFragmentTest {
    @Test
    fun theHallsStartShowsThePopupBannersNotYetSeenToday() {
        val server = ApiServer.start().reset()
        com.cyvenor.groot.DeviceHost.attach()
        val token = server.login("13800000002")
        LoginUser.getInstance().updateUserInfo(MgtvBaseUserInfo(playerId = server.tokens[token]!!.playerId, token = token))
        // Two banners, ids 11 and 12, in the order the pager must show them.
        listOf(11, 12).forEach { id ->
            server.popupBanners += JsonObject().apply {
                addProperty("id", id)
                addProperty("title", "活动$id")
                addProperty("bannerImg", "https://images.example/banner/$id.png")
                addProperty("url", "https://h5.example/2024/activity/$id")
            }
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        StartupSwipeDialogFragment.show(activity)
        val dialog = waitFor { activity.supportFragmentManager.findFragmentByTag(StartupSwipeDialogFragment.TAG) as? StartupSwipeDialogFragment }
        val pager = dialog.requireView().findViewById<BannerViewPager<PopupBean>>(R.id.banner_view)
        assertEquals(listOf(11, 12), pager.getData().map { it.id })
        // The first page counts as seen today.
        waitFor { (SPUtil.getShareData(activity, "startup_Banner_key", "") as String).takeIf { it.contains("11") } }
        // A second of looper time passes before the dialog is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog.requireView().findViewById<View>(R.id.iv_close).performClick()
        // takeIf turns false into null, so waitFor keeps polling until the fragment is gone.
        waitFor { (activity.supportFragmentManager.findFragmentByTag(StartupSwipeDialogFragment.TAG) == null).takeIf { it } }

        StartupSwipeDialogFragment.show(activity)
        val again = waitFor { activity.supportFragmentManager.findFragmentByTag(StartupSwipeDialogFragment.TAG) as? StartupSwipeDialogFragment }
        // Only 12 remains, because 11 was recorded as seen and 12 was never the page shown.
        assertEquals(listOf(12), again.requireView().findViewById<BannerViewPager<PopupBean>>(R.id.banner_view).getData().map { it.id })
    }

    private fun <T> waitFor(find: () -> T?): T {
        // 1200 rounds with a 50 ms sleep bound the wait at about 60 s plus idle time.
        repeat(1200) {
            shadowOf(Looper.getMainLooper()).idle()
            find()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}
