/*
 * Loads a network image as a Bitmap through Glide for the share workers and reports it to a
 * callback (null or onFail when it can't be loaded).
 */
package com.cyvenor.groot.base.share

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.cyvenor.groot.arch.BaseApp

class ImageLoader {

    interface ImageLoaderCallback {
        fun onFail()

        fun onSuccess(bitmap: Bitmap?)
    }

    fun load(url: String?, callback: ImageLoaderCallback) =
        loadResized(url, Pair(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL), callback)

    /** size is the (width, height) the bitmap is scaled to. */
    fun loadResized(url: String?, size: Pair<Int, Int>, callback: ImageLoaderCallback) {
        Glide.with(BaseApp.app).asBitmap().load(url).into(object : CustomTarget<Bitmap>(size.first, size.second) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback.onSuccess(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback.onFail()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
