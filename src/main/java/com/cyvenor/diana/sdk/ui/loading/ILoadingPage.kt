/*
 * Contract for a mini-app loading screen: the host feeds progress, names, icon and style into it,
 * adds the view from getSelfView, and receives title-bar actions through the listener.
 */
package com.cyvenor.diana.sdk.ui.loading

import android.view.View
import com.cyvenor.groot.base.bean.MiniAppLoadInfo

interface ILoadingPage {

    fun setTitleBarActionListener(listener: TitleBarActionListener)

    fun hideAllWidgets()

    fun updateProgress(progress: Int, msg: String)

    fun setMiniAppName(name: String)

    fun setMiniAppIcon(icon: String)

    fun setAppName(name: String, ver: String)

    fun setLoadingStyle(infoBack: MiniAppLoadInfo?)

    fun getSelfView(): View

    interface TitleBarActionListener {
        /**
         * Called with an action code and the view that triggered it, which may be null.
         */
        fun onTitleBarAction(action: Int, view: View?)
    }
}
