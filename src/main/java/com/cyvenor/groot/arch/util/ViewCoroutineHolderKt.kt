/*
 * Holds the tag key, and the View extension that finds or creates the ViewCoroutineHolder stored
 * under that tag.
 */
package com.cyvenor.groot.arch.util

import android.view.View
import com.cyvenor.groot.arch.R
import kotlinx.coroutines.CoroutineScope

internal val tagKey = R.id.view_scope_tag_key

/**
 * View扩展函数。返回该View关联的[ViewCoroutineHolder]提供的[CoroutineScope]，构造过程中监听View生命周期。
 * 调用[ViewCoroutineHolder.getScope]时，若当前没有可用的作用域，会创建新的[CoroutineScope]
 * 所创建的协程作用域：[Dispatchers.Main.immediate]，完成一次作用域后，不影响下次作用域的创建
 * 当View从window卸载，立即取消当前协程作用域。
 * @see ViewCoroutineHolder
 */
internal fun View.getViewScope(): CoroutineScope {
    // After a detach clears the tag, this cast yields null and a new holder, with its own
    // listener, is created. A tag holding another type is overwritten.
    var holder = getTag(tagKey) as? ViewCoroutineHolder
    if (holder == null) {
        holder = ViewCoroutineHolder(this)
        this.setTag(tagKey, holder)
    }

    return holder.getScope()
}
