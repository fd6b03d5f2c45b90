/*
 * Supplies the Diana container with host values: device ids, report source, channel value, native
 * page fragments, a process check and tab click reporting. Every native page is the message list
 * fragment. It is reused from the page's child fragment manager when one is already there under
 * its class name tag, and onNativePageShow tells that same fragment to check whether it is
 * visible.
 */
package com.cyvenor.groot.third.diana

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cyvenor.diana.remote.open.IDianaCommonParamService
import com.cyvenor.diana.sdk.page.Page
import com.cyvenor.groot.App
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.base.repo.ReportRepo
import com.cyvenor.groot.base.utils.AppBaseInfoUtil
import com.cyvenor.groot.im.ui.MessageListFragment
import android.content.Context
import kotlinx.coroutines.launch

class CommonParamServiceImpl() : IDianaCommonParamService {

    /**
     * A shared report repository that tabTabClick uses to send click events.
     */
    val repo = ReportRepo()
    override fun getOaId(): String {
        return "oaid"
    }

    override fun getAndroidId(context: Context): String {
        return AppBaseInfoUtil.getAndroidId()
    }

    override fun getDeviceId(context: Context): String {
        return AppBaseInfoUtil.getDeviceId()
    }

    override fun getReportSrc(): String {
        return "mgtv"
    }

    override fun getRCH(): String {
        return App.rchValue
    }

    override fun getNativePage(page: Page?, path: String?, bundle: Bundle?): Fragment {
        Log.e("CommonParamServiceImpl", "getNativePage:" + path)

        // path and bundle are only logged, and every native page request gets the message list.
        return getMessageListFragment(page)
    }

    override fun onNativePageShow(page: Page?, path: String?, bundle: Bundle?) {
        if ("pages/relation/index.html" == path) {
            val pageFragmentManager: FragmentManager? = page?.getChildFragmentManager()
            val fragment = pageFragmentManager?.findFragmentByTag(MessageListFragment::class.java.simpleName)
            if (fragment is MessageListFragment) {
                fragment.checkFragmentVisible()
            }
        }
    }

    /**
     * Looks up the fragment by its class simple name tag; a null page, or no fragment under that
     * tag, yields a new instance.
     */
    private fun getMessageListFragment(page: Page?): Fragment {
        var fragment: Fragment? = null
        val pageFragmentManager = page?.getChildFragmentManager()
        if (pageFragmentManager != null) {
            fragment = pageFragmentManager.findFragmentByTag(MessageListFragment::class.java.simpleName)
        }
        if (fragment == null) {
            fragment = MessageListFragment.newInstance()
        }
        return fragment
    }

    override fun isThirdLibPrepared(bundle: Bundle): Boolean {
        return true
    }

    override fun goAndCheckAppUpdate() {

    }

    override fun isMainProcess(appId: String?): Boolean {
        // True only when appId equals this fixed id, and null or empty gives false.
        return !TextUtils.isEmpty(appId) && "mghlcd3ct8jubsutu" == appId
    }

    override fun tabTabClick(index: Int, url: String): Boolean {
        try {
            BaseApp.app.createAppScope().launch {
                // Indexes 0 to 4 map to the five tabs, and any other index, such as -1 or 5, is
                // reported as tab_home.
                var tabName = when (index) {
                    0 -> "tab_home"
                    1 -> "tab_party"
                    2 -> "tab_feeds"
                    3 -> "tab_msg"
                    4 -> "tab_my"
                    else -> "tab_home"
                }
                repo.sendEvent(BaseApp.app.baseContext, "", "click", tabName)
            }
        } catch (_: Exception) {

        }

        // Always returns false, after only scheduling the report.
        return false
    }
}
