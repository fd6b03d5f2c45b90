/*
 * Empty Glide app module, annotated so Glide's generated API includes it.
 */
package com.cyvenor.groot

import androidx.annotation.Keep
import com.bumptech.glide.annotation.GlideModule

@Keep
@GlideModule
class AppGlideModule: com.bumptech.glide.module.AppGlideModule() {

}
