/*
 * Keeps one main-thread CoroutineScope per View, created on demand and cancelled when the View
 * detaches. getViewScope stores the holder in the view tag, and detaching cancels the scope,
 * removes the listener and clears the tag, so the next call builds a new holder.
 */
package com.cyvenor.groot.arch.util

import android.view.View
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

/**
 * View协程相关类
 * 与[getViewScope] 配合使用
 * 调用[getScope]时，若当前没有可用的作用域，会创建新的[CoroutineScope]
 * 协程作用域：[Dispatchers.Main.immediate]，完成一次作用域后，不影响下次作用域的创建
 * 当View从window卸载，立即取消当前协程作用域。
 */
internal class ViewCoroutineHolder(view: View) : View.OnAttachStateChangeListener {

    /**
     * Ensures the cancel and cleanup run only once per holder.
     */
    private val detached = AtomicBoolean(false)
    private var scope: CoroutineScope? = null

    init {
        view.addOnAttachStateChangeListener(this)
    }

    fun getScope(): CoroutineScope {
        // A cancelled or completed scope is replaced rather than reused. With SupervisorJob, one
        // child failing does not cancel its siblings.
        if (scope == null || scope?.isActive == false) {
            scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
            detached.set(false)
        }
        return scope!!
    }

    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        if (detached.compareAndSet(false, true)) {
            scope?.cancel()
            scope = null
            // 清理引用
            v.removeOnAttachStateChangeListener(this)
            v.setTag(tagKey, null)
        }
    }
}
