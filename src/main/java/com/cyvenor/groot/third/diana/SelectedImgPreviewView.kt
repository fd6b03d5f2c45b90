/*
 * Shows one selected image as a thumbnail with a close button. sel_img_preview is inflated into
 * this view at construction, then imgPath is loaded into iv_img. The caller sets removeBlock and
 * emoji after construction.
 */
package com.cyvenor.groot.third.diana

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.arch.setThrottledClickListener
import com.cyvenor.groot.arch.database.Emoji

class SelectedImgPreviewView @JvmOverloads constructor(
    context:Context,
    val imgPath:String, //imgPath:所选择的媒体资源(可以是image或者是地址)
    attrs: AttributeSet ?=null
): RelativeLayout(context, attrs) {

    var removeBlock: ((SelectedImgPreviewView) -> Unit)? = null
    lateinit var iv_img: ImageView
    var emoji: Emoji? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.sel_img_preview,this)
        // setup must run after inflation, because it looks up views that come from the inflated
        // layout.
        setup()
    }

    private fun setup() {
        iv_img = findViewById<ImageView>(R.id.iv_img)!!
        iv_img.loadUrl(imgPath)

        val iv_close = findViewById<View>(R.id.iv_close)!!
        iv_close.setThrottledClickListener {
            // Passes this view out so the owner decides how to remove it. While removeBlock is
            // null, tapping close does nothing.
            removeBlock?.invoke(this)
        }

    }

}
