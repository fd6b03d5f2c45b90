/*
 * A loading page that satisfies ILoadingPage with no visible behaviour: every update call does
 * nothing and the page stays an empty FrameLayout. It only keeps the title-bar listener and hands
 * itself back as the view to attach.
 */
package com.cyvenor.diana.sdk.ui.loading

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cyvenor.groot.base.bean.MiniAppLoadInfo

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that code and XML
 * inflation call.
 */
class VoiceRoomGameLoadingPage @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ILoadingPage {

    /**
     * Set by setTitleBarActionListener; stays null until the host calls it.
     */
    private var mListener: ILoadingPage.TitleBarActionListener? = null

    override fun setTitleBarActionListener(listener: ILoadingPage.TitleBarActionListener) {
        mListener = listener
    }

    override fun hideAllWidgets() {
    }

    override fun updateProgress(progress: Int, msg: String) {
    }

    override fun setMiniAppName(name: String) {
    }

    override fun setMiniAppIcon(icon: String) {
    }

    override fun setAppName(name: String, ver: String) {
    }

    override fun setLoadingStyle(infoBack: MiniAppLoadInfo?) {
    }

    /**
     * The page itself is the view, so the host adds this FrameLayout directly.
     */
    override fun getSelfView(): View = this
}
