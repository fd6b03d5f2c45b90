/*
 * A banner pager adapter that uses one rounded-corner image layout for every page and loads each
 * banner's image into it.
 */
package com.cyvenor.groot.voice.ui.view

import android.widget.ImageView
import com.cyvenor.groot.arch.base.loadUrl
import com.cyvenor.groot.voice.R
import com.cyvenor.groot.voice.bean.pai.Banner
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

internal class SimpleAdapter : BaseBannerAdapter<Banner>() {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.voice_roundcorner_image_layout
    }

    override fun onBind(holder: BaseViewHolder<Banner>, data: Banner?, position: Int, pageSize: Int) {
        // Throws if the layout has no banner_image view; null data passes a null image to
        // loadImage.
        val image = holder.findViewById<ImageView>(R.id.banner_image)!!
        image.loadUrl(data?.bannerImg)
    }
}
