/*
 * Image loading service that the mini-app container uses for icons, menus and video covers,
 * done with Glide.
 */
package com.cyvenor.groot.third.diana

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvenor.diana.remote.open.IDianaImageLoaderService
import com.cyvenor.groot.arch.BaseApp

/**
 * Each overload issues one Glide request. The view-based ones use Glide.with(view), so the request
 * follows that view's screen. The callback-only one uses the application, so it is not cancelled
 * when a screen goes away.
 */
class DianaImageLoader : IDianaImageLoaderService {

    override fun loadImage(imageView: ImageView, imageUrl: String?) {
        Glide.with(imageView).load(imageUrl).into(imageView)
    }

    override fun loadImage(container: ImageView, imageUrl: String?, placeHolder: Int) {
        Glide.with(container).load(imageUrl).placeholder(placeHolder).into(container)
    }

    override fun loadImage(url: String?, callback: IDianaImageLoaderService.ImageLoaderCallback?) {
        // A new target is made for each call. With no view involved, the callback is the only
        // place the bitmap goes.
        Glide.with(BaseApp.app).asBitmap().load(url).into(BitmapTarget(callback))
    }

    override fun loadImage(
        imageView: ImageView,
        url: String?,
        callback: IDianaImageLoaderService.ImageLoaderCallback?
    ) {
        // A CustomTarget does not draw anything itself, so the bitmap is set on the view here
        // before the callback runs.
        Glide.with(imageView).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                imageView.setImageBitmap(resource)
                callback?.onSuccess(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback?.onFail()
            }

            // On clear, nothing is done, so the view keeps its last image and the callback is not
            // told.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * callback may be null. In that case the load still runs, and its result is dropped.
     */
    private class BitmapTarget(val callback: IDianaImageLoaderService.ImageLoaderCallback?) :
        CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            callback?.onSuccess(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            callback?.onFail()
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }
}
