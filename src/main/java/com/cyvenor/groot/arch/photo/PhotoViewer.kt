/*
 * Shows one image full screen in a black dialog. The setters store the URL, the image loader and
 * the long-press handler in the object's shared state and return the object, so callers chain them
 * and then call start. Start copies the loader and the long-press handler, clears both, then
 * builds the dialog. The URL is not cleared, so a later start shows it again unless a new one is
 * set.
 */
package com.cyvenor.groot.arch.photo

import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity

/**
 * 图片查看器：全屏显示一张图片，单击关闭，长按交给调用方。
 * 图片由调用方通过 ShowImageViewInterface 加载。
 */
object PhotoViewer {

    interface ShowImageViewInterface {
        fun showImage(iv: ImageView, url: String)
    }

    /**
     * Shared by every caller, since PhotoViewer is a single object; start reads this value when it
     * runs.
     */
    private var url: String = ""
    private var showImageViewInterface: ShowImageViewInterface? = null
    private var onLongClickListener: ((View) -> Boolean)? = null

    fun setClickSingleImg(url: String, view: View): PhotoViewer {
        this.url = url
        return this
    }

    fun setShowImageViewInterface(i: ShowImageViewInterface): PhotoViewer {
        showImageViewInterface = i
        return this
    }

    fun setOnLongClickListener(listener: (View) -> Boolean): PhotoViewer {
        onLongClickListener = listener
        return this
    }

    fun start(activity: FragmentActivity) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val longClick = onLongClickListener
        val loader = showImageViewInterface
        // Clearing these after copying them stops a later start from reusing a caller's loader or
        // long-press handler, and stops the object from holding them after use.
        onLongClickListener = null
        showImageViewInterface = null
        val iv = ImageView(activity)
        iv.scaleType = ImageView.ScaleType.FIT_CENTER
        iv.setBackgroundColor(Color.BLACK)
        iv.setOnClickListener { dialog.dismiss() }
        if (longClick != null) iv.setOnLongClickListener { v -> longClick.invoke(v) }
        dialog.setContentView(FrameLayout(activity).apply {
            addView(iv, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        })
        // The image is loaded before the dialog is shown; with no loader set, the dialog shows
        // only the black background until a tap closes it.
        loader?.showImage(iv, url)
        dialog.show()
    }
}
