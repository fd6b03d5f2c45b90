/*
 * Loads an avatar with Glide into an ImageView, cropped to a circle, with the default avatar
 * drawable shown until the image arrives.
 */
package com.cyvenor.groot.voice.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyvenor.groot.voice.R

object ImageTools {

    @JvmStatic
    fun loadAvatar(view: ImageView, url: String?) {
        Glide.with(view)
                .load(url)
                .placeholder(R.drawable.default_user_avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(view)
    }

}
