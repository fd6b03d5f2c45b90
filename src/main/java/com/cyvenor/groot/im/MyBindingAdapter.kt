/*
 * When a row is recycled, after the base class has handled it, stops an animated drawable in
 * iv_msg_img and clears its Glide load.
 */
package com.cyvenor.groot.im

import android.graphics.drawable.Animatable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.drake.brv.BindingAdapter

class MyBindingAdapter : BindingAdapter() {
    override fun onViewRecycled(holder: BindingViewHolder) {
        super.onViewRecycled(holder)
        // Rows without iv_msg_img are skipped, and any error from stopping or clearing is
        // swallowed.
        val iv = holder.itemView.findViewById<ImageView>(R.id.iv_msg_img) ?: return
        when (iv.drawable) {
            is Animatable -> {
                try {
                    (iv.drawable as Animatable).stop()
                    Glide.with(iv).clear(iv)
                } catch (_: Throwable) {}
            }
        }
    }
}
