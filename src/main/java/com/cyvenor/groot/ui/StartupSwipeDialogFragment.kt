/*
 * Shows a one-time-per-day swipeable popup banner at startup. The companion's show first checks
 * the login and the activity. It then fetches two things in parallel: the user's dynamic info,
 * which decides young mode, and the popup list. It drops banners already recorded for today in
 * shared preferences and passes the rest to a new fragment through its arguments. Once on screen,
 * every selected page goes through addBannerIdToSp, which adds its id to today's record and
 * reports a show event. Tapping a page dismisses the dialog, notifies GrootIMHelper and reports a
 * click.
 */
package com.cyvenor.groot.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.App
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.showDialogSafely
import com.cyvenor.groot.arch.base.GsonHelper
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.reportRepo
import com.cyvenor.groot.bean.PopupBean
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.net.RetrofitClient
import com.cyvenor.groot.scheme.SchemeChecker
import com.cyvenor.groot.arch.base.dpToPx
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import com.zhpan.indicator.IndicatorView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * Dialog that holds a BannerViewPager of PopupBean pages; it must be created through show so that
 * its arguments carry a non-empty list.
 */
class StartupSwipeDialogFragment : DialogFragment() {

    /**
     * Reads the list once from the serialized ArrayList that show puts under KEY_DATA_LIST, and
     * falls back to an empty list when the arguments are missing or hold another type.
     */
    private val dataList: List<PopupBean> by lazy {
        arguments?.getSerializable(KEY_DATA_LIST) as? ArrayList<PopupBean> ?: emptyList()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // A transparent window background lets the inflated layout supply the only visible shape.
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Back presses and outside touches do not dismiss the dialog; only the close button or a
        // page tap does.
        isCancelable = false
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_swipe_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Replaces the root view's width with the ScreenUtils.getScreenWidth() value before the banner is
        // built.
        val layoutParams = view.layoutParams
        layoutParams.width = ScreenUtils.getScreenWidth()
        view.layoutParams = layoutParams

        // A throttled listener, so rapid taps on the close icon trigger one dismissal.
        view.findViewById<View>(R.id.iv_close).setThrottledClickListener {
            dismissAllowingStateLoss()
        }

        val bannerPager = view.findViewById<BannerViewPager<PopupBean>>(R.id.banner_view)
        val indicatorView = view.findViewById<IndicatorView>(R.id.indicator_view)!!

        setupBanner(bannerPager, indicatorView)
    }

    companion object {
        val TAG = StartupSwipeDialogFragment::class.java.simpleName
        private const val KEY_DATA_LIST = "data_list"

        /**
         * Returns silently with no user info or no activity; every failure, timeout or
         * filtered-out case below also ends without showing anything.
         */
        fun show(activity: FragmentActivity?) {
            if (LoginUser.getInstance().userInfo == null) {
                return
            }
            if (activity == null) {
                return
            }
            // The body waits until the activity's lifecycle reaches CREATED, and the two async
            // calls run as its children.
            activity.lifecycleScope.launchWhenCreated {
                // 启动页业务：同时请求用户动态信息（含少年模式）与弹窗列表，任一超时/异常均回退为默认策略
                val deferredUserDynamic = async {
                    val resp: ApiResponse<Map<String, Any?>?> = RetrofitClient.executeHttpWithTryCatch {
                        RetrofitClient.fevoApiService.getUserDynamicInfo()
                    }
                    // Young mode is on only when the value's string form is exactly "1"; a missing
                    // body or key gives false, and SchemeChecker is updated either way.
                    val isYoungMode = resp.data?.get("isYoungMode")?.toString() == "1"
                    SchemeChecker.setYoungMode(isYoungMode)
                    isYoungMode
                }
                // Any exception from the popup request becomes null, so the await below never
                // throws for this call.
                val deferredPopup = async {
                    try {
                        RetrofitClient.executeHttpWithTryCatch {
                            RetrofitClient.fevoApiService.getPopupBanner()
                        }
                    } catch (e: Exception) {
                        null
                    }
                }
                try {
                    // Both results must arrive within 3000 ms; past that, withTimeoutOrNull yields
                    // null and the popup is skipped for this launch.
                    val popupRes = withTimeoutOrNull(3000) {
                        deferredUserDynamic.await() to deferredPopup.await()
                    } ?: return@launchWhenCreated

                    // 如果少年模式开启，不展示弹窗
                    val isYoungMode = popupRes.first
                    val res = popupRes.second
                    if (isYoungMode) {
                        return@launchWhenCreated
                    }
                    if (res == null) {
                        return@launchWhenCreated
                    }

                    // 读取当天已展示过的弹窗 id，并清理非当天的记录
                    val todayBannerIds = withContext(Dispatchers.IO) {
                        try {
                            var allData: Map<String, Set<Int>> = emptyMap()
                            try {
                                val jsonStr =
                                    SPUtil.getShareData(BaseApp.getApp(), "startup_Banner_key", "") as? String
                                        ?: ""
                                if (jsonStr.isNotEmpty()) {
                                    val type = object : TypeToken<Map<String, Set<Int>>>() {}.type
                                    allData = GsonUtils.fromJson(jsonStr, type)
                                }
                            } catch (_: Exception) {
                            }

                            // The key is today's date as eight digits in year-month-day order, so
                            // each calendar day has its own record.
                            val todayKey = SimpleDateFormat("yyyyMMdd", Locale.US).format(System.currentTimeMillis())
                            // Keeps only today's entry and writes it back, which prunes older
                            // days. For example, stored ids {5} under an earlier day and {2} under
                            // today become just {2} under today, and {2} is returned.
                            val filteredData = allData.filterKeys { it == todayKey }
                            try {
                                val newJson = GsonUtils.toJson(filteredData)
                                SPUtil.putShareData(BaseApp.getApp(), "startup_Banner_key", newJson)
                            } catch (_: Exception) {
                            }
                            // A parse or storage failure leaves allData empty, so no banner counts
                            // as already shown today.
                            filteredData[todayKey] ?: emptySet()
                        } catch (_: Exception) {
                            emptySet()
                        }
                    }

                    // 无弹窗数据时不展示
                    val bannerList = res.data?.toMutableList()
                    if (bannerList.isNullOrEmpty()) return@launchWhenCreated
                    // Drops banners already shown today; for ids [1, 2, 3] with {2} recorded,
                    // pages 1 and 3 remain.
                    val filteredList = bannerList.filter { item -> !todayBannerIds.contains(item.id) }
                    if (filteredList.isEmpty()) {
                        return@launchWhenCreated
                    }

                    val fm = activity.supportFragmentManager
                    // Reuses a fragment already registered under TAG. If that fragment is added,
                    // the method returns, which keeps a second copy of the dialog from opening.
                    val fragment = fm.findFragmentByTag(TAG) as? StartupSwipeDialogFragment
                        ?: StartupSwipeDialogFragment()
                    if (fragment.isAdded) {
                        return@launchWhenCreated
                    }
                    // Only a non-empty filtered list reaches the arguments, which setupBanner
                    // relies on when it reads index 0.
                    fragment.arguments = bundleOf(KEY_DATA_LIST to ArrayList(filteredList))
                    fragment.showDialogSafely(activity.supportFragmentManager, TAG)
                } catch (_: Throwable) {
                    // 任意异常：不展示启动页弹窗
                }
            }
        }
    }

    /**
     * Records the item as shown today and then reports a show event; both run in the fragment's
     * lifecycleScope once it reaches CREATED.
     */
    fun addBannerIdToSp(item: PopupBean) {
        lifecycleScope.launchWhenCreated {
            // 记录当天已展示的弹窗 id，只保留当天的记录
            withContext(Dispatchers.IO) {
                synchronized(StartupSwipeDialogFragment::class.java) {
                try {
                    var allData: Map<String, Set<Int>> = emptyMap()
                    try {
                        val jsonStr = SPUtil.getShareData(BaseApp.getApp(), "startup_Banner_key", "") as? String ?: ""
                        if (jsonStr.isNotEmpty()) {
                            val type = object : TypeToken<Map<String, Set<Int>>>() {}.type
                            allData = GsonUtils.fromJson(jsonStr, type)
                        }
                    } catch (_: Exception) {
                    }

                    val todayKey = SimpleDateFormat("yyyyMMdd", Locale.US).format(System.currentTimeMillis())
                    // Reads today's existing ids so the new id is added to them; for today {2},
                    // adding 3 gives {2, 3}, and a repeated id leaves the set unchanged.
                    val currentTodayIds = allData[todayKey] ?: emptySet()
                    val newTodayIds = currentTodayIds.toMutableSet()
                    newTodayIds.add(item.id)

                    // The saved map holds only today's key, so each write also discards every
                    // earlier day.
                    val resultData = mapOf(todayKey to newTodayIds)

                    val newJson = GsonUtils.toJson(resultData)
                    SPUtil.putShareData(BaseApp.getApp(), "startup_Banner_key", newJson)
                } catch (e: Exception) {
                }
                }
            }
            // The report launches only after the IO block has finished writing the preference.
            launch {
                BaseApp.getApp().reportRepo.reportEvent(
                    App.app.applicationContext,
                    "app_home",
                    "show",
                    null,
                    JSONObject().apply {
                        put("mod_id", "pop")
                        put("activity_id", item.id.toString())
                        put("\$url", item.url)
                    })
            }
        }
    }

    /**
     * Every page lookup goes through this accessor, so positions from the pager index the same
     * list that create received.
     */
    @JvmName("readDataList") // the lazy property dataList has the JVM getter getDataList
    private fun getDataList(): List<PopupBean> {
        return dataList
    }

    /**
     * Wires the pager: the page-change listener records each selected page, and the click listener
     * handles taps.
     */
    private fun setupBanner(bannerPager: BannerViewPager<PopupBean>, indicatorView: IndicatorView) {
        val listener = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val item = getDataList()[position]
                addBannerIdToSp(item)
            }
        }
        // Auto-play is off, so pages change only by swiping; the listener and adapter are
        // registered before create builds the pages from getDataList().
        bannerPager.setPageMargin(20f.dpToPx().toInt()).setScrollDuration(800).setAutoPlay(false)
            .setRevealWidth(20f.dpToPx().toInt(), 20f.dpToPx().toInt()).registerLifecycleObserver(lifecycle)
            .setPageStyle(8, 0.85f).setIndicatorStyle(4)
            .setIndicatorSlideMode(0)
            .setIndicatorSliderColor(Color.parseColor("#66FFFFFF"), Color.parseColor("#FFFFFF"))
            .setIndicatorSliderWidth(4f.dpToPx().toInt(), 10f.dpToPx().toInt()).setIndicatorSliderGap(3f.dpToPx().toInt())
            .setIndicatorView(indicatorView).setInterval(5000).setAdapter(SimpleAdapter()).setOnPageClickListener { _, position ->
                val item = getDataList()[position]
                // The dialog is dismissed before the notification and report, and state loss is
                // allowed so the dismissal does not depend on saved-state timing.
                dismissAllowingStateLoss()
                // Passes the tapped item as JSON to GrootIMHelper under the "onActivityNotify"
                // event name.
                GrootIMHelper.sendGameInviteEventToChannel(GsonHelper.toJson2(item), "onActivityNotify")
                (activity?.lifecycleScope ?: lifecycleScope).launch {
                    BaseApp.getApp().reportRepo.reportEvent(
                        App.app.applicationContext,
                        "app_home",
                        "click",
                        "click_pop",
                        JSONObject().apply {
                            put("activity_id", item.id.toString())
                            put("\$url", item.url)
                        })
                }
            }.registerOnPageChangeCallback(listener).create(getDataList())
        // Calls the listener directly for index 0, so the first page, which appears with no swipe,
        // is recorded and reported at once.
        listener.onPageSelected(0)
    }

    /**
     * Inflates swipe_item for every page and loads each banner's bannerImg into it.
     */
    private class SimpleAdapter : BaseBannerAdapter<PopupBean>() {

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.swipe_item
        }

        override fun onBind(
            holder: BaseViewHolder<PopupBean>,
            data: PopupBean?,
            position: Int,
            pageSize: Int
        ) {
            // The view is looked up on every bind and then used with a non-null assertion, so
            // swipe_item must contain banner_image.
            val bannerImage = holder.findViewById<ImageView>(R.id.banner_image)!!
            // 使用 ImageViewKtx 加载图片
            bannerImage!!.loadUrl(url = data?.bannerImg)
        }
    }
}
