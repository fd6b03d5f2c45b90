/*
 * Builds share entities whose payload travels in the inherited bundle under fixed string keys. The
 * constructor copies platform and share type into wxPlatform and wxShareType, which the overridden
 * properties return. The companion factories choose the share type (PICTURE in createImageShare,
 * LINK in createWebShare) and then fill the bundle.
 */
package com.cyvenor.groot.base.share.bean

import androidx.annotation.DrawableRes
import com.cyvenor.groot.base.share.anno.ShareType

class WXShareEntity(wxPlatform: Int, wxShareType: Int) : IShareEntity(wxPlatform, wxShareType) {

    val wxPlatform: Int
    val wxShareType: Int

    init {
        this.wxPlatform = wxPlatform
        this.wxShareType = wxShareType
    }

    override val platform: Int
        get() = wxPlatform

    override val shareType: Int
        get() = wxShareType

    companion object {

        /**
         * 创建图片分享：res、url、path、byte
         */
        fun createImageShare(wxPlatform: Int, title: String, summary: String, @DrawableRes res: Int = -1, url: String = "", path: String = "", byte: String = ""): WXShareEntity {
            val entity = WXShareEntity(wxPlatform, ShareType.PICTURE)
            // Only the first usable source is stored, checked in order res, url, path, byte. For
            // example, res 0 with url and path both set keeps just the url. The default res of -1
            // never matches, and if no source is given no image key is written.
            when {
                res > 0 -> entity.bundle.putInt("key_wx_img_res", res)
                url.isNotEmpty() -> entity.bundle.putString("key_wx_img_net", url)
                path.isNotEmpty() -> entity.bundle.putString("key_wx_local_img", path)
                byte.isNotEmpty() -> entity.bundle.putString("key_wx_img_base64", byte)
            }
            entity.bundle.putString("key_wx_summary", summary)
            entity.bundle.putString("key_wx_title", title)
            return entity
        }

        /**
         * 创建网页分享
         */
        fun createWebShare(wxPlatform: Int, title: String, summary: String, url: String, imgUrl: String): WXShareEntity {
            val entity = WXShareEntity(wxPlatform, ShareType.LINK)
            entity.bundle.putString("key_wx_web_page", url)
            entity.bundle.putString("key_wx_img_net", imgUrl)
            entity.bundle.putString("key_wx_title", title)
            entity.bundle.putString("key_wx_summary", summary)
            return entity
        }
    }
}
